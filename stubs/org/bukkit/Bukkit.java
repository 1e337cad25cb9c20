// Stand-in for the Bukkit server's static entry point.
package org.bukkit;

import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.SimplePluginManager;

public final class Bukkit {

    // The server's plug-in manager; a test puts a new one here to start with an empty server.
    public static PluginManager pluginManager = new SimplePluginManager();

    public static PluginManager getPluginManager() {
        return pluginManager;
    }
}
