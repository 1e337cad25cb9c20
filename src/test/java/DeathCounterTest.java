import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import com.melronix.deathCounter.DeathCounter;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.plugin.SimplePluginManager;
import org.junit.jupiter.api.Test;

class DeathCounterTest {

    private static DeathCounter enable(boolean withPlaceholderApi) {
        // A new manager per call drops earlier tests' plug-ins and listeners.
        SimplePluginManager server = new SimplePluginManager();
        if (withPlaceholderApi) {
            server.plugins.put("PlaceholderAPI", new PlaceholderAPI());
        }
        Bukkit.pluginManager = server;
        DeathCounter plugin = new DeathCounter();
        plugin.onEnable();
        return plugin;
    }

    private static void die(String name, boolean op, String... permissions) {
        Bukkit.getPluginManager().callEvent(new PlayerDeathEvent(new StandInServer.StandInPlayer(name, op, List.of(permissions))));
    }

    private static String fill(String text) {
        return PlaceholderAPI.setPlaceholders(null, text);
    }

    @Test
    void countsDeathsInAllAndPerFaction() {
        enable(true);
        die("Steve", false, "deathcounter.1");
        die("Alex", false, "deathcounter.2");
        die("Bob", false, "deathcounter.3");
        // An op holding deathcounter.1 is still expected to leave the f1 count at 1.
        die("Admin", true, "deathcounter.1");
        die("Nobody", false);
        assertEquals("5 1 1 1 5 %deathcounter_nope%", fill("%deathcounter_deaths_24h% %deathcounter_deaths_24h_f1% "
                + "%deathcounter_deaths_24h_f2% %deathcounter_deaths_24h_f3% %deathcounter_deaths_last_min% %deathcounter_nope%"));
        // The minute count is expected to include this death at once; the day count still reads 5.
        die("Steve", false, "deathcounter.1");
        assertEquals("6 5", fill("%deathcounter_deaths_last_min% %deathcounter_deaths_24h%"));
    }

    @Test
    void countsWithoutPlaceholderApi() {
        DeathCounter plugin = enable(false);
        die("Steve", false);
        assertEquals("%deathcounter_deaths_24h%", fill("%deathcounter_deaths_24h%"));
        assertEquals(1, plugin.getDeathsLast24Hours("all"));
    }

    @Test
    void lastMinuteLeavesTheDayCounts() throws InterruptedException {
        // Sleeps aim at fixed offsets from this start, so slow earlier steps do not shift the
        // checks.
        long start = System.currentTimeMillis();
        enable(true);
        die("Steve", false);
        die("Alex", false);
        assertEquals("2", fill("%deathcounter_deaths_24h%"));
        die("Bob", false);
        Thread.sleep(start + 31_000 - System.currentTimeMillis());
        assertEquals("3", fill("%deathcounter_deaths_24h%"));
        Thread.sleep(start + 61_000 - System.currentTimeMillis());
        // By 61 s all three deaths are over a minute old.
        assertEquals("0", fill("%deathcounter_deaths_last_min%"));
        Thread.sleep(start + 91_000 - System.currentTimeMillis());
        // Leaving the minute window must not drop them from the day count.
        assertEquals("3", fill("%deathcounter_deaths_24h%"));
    }
}
