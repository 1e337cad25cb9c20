// Stand-in server console: loads the plug-in of plugin.yml, then takes deaths and texts from standard input.
import java.util.List;
import java.util.Properties;
import java.util.Scanner;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.plugin.SimplePluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class StandInServer {

    record StandInPlayer(String getName, boolean isOp, List<String> permissions) implements Player {

        public boolean hasPermission(String name) {
            return permissions.contains(name);
        }
    }

    public static void main(String[] args) throws Exception {
        if (!List.of(args).contains("--no-placeholderapi")) {
            ((SimplePluginManager) Bukkit.getPluginManager()).plugins.put("PlaceholderAPI", new PlaceholderAPI());
        }
        Properties description = new Properties();
        // Reads plugin.yml as a Java properties file, so only flat key: value lines work; the
        // Bukkit server parses it as YAML.
        description.load(StandInServer.class.getResourceAsStream("/plugin.yml"));
        ((JavaPlugin) Class.forName(description.getProperty("main")).getConstructor().newInstance()).onEnable();

        Scanner in = new Scanner(System.in);
        while (in.hasNextLine()) {
            String line = in.nextLine();
            List<String> words = List.of(line.trim().split("\\s+"));
            if (words.size() > 1 && words.get(0).equals("death")) {
                List<String> rest = words.subList(2, words.size());
                Bukkit.getPluginManager().callEvent(new PlayerDeathEvent(new StandInPlayer(words.get(1), rest.contains("op"), rest)));
            } else {
                System.out.println(PlaceholderAPI.setPlaceholders(null, line));
            }
        }
    }
}
