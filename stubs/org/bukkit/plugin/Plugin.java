// Stand-in for the Bukkit API's plug-in interface.
package org.bukkit.plugin;

public interface Plugin {
}
