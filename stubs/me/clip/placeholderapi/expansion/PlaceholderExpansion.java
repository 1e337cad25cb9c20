// Stand-in for PlaceholderAPI's expansion base class.
package me.clip.placeholderapi.expansion;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public abstract class PlaceholderExpansion {

    public abstract String getIdentifier();

    public abstract String getAuthor();

    public abstract String getVersion();

    public boolean persist() {
        return false;
    }

    public String onPlaceholderRequest(Player player, String params) {
        return null;
    }

    /**
     * Unlike PlaceholderAPI, registers without the canRegister and required-plug-in checks.
     */
    public boolean register() {
        if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") instanceof PlaceholderAPI api) {
            api.expansions.put(getIdentifier(), this);
            return true;
        }
        return false;
    }
}
