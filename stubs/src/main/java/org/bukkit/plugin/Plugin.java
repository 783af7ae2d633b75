// Stand-in for the Spigot API (TntTag's stubs/): not the real Bukkit.
package org.bukkit.plugin;

import org.bukkit.Server;
import org.bukkit.command.CommandExecutor;

public interface Plugin extends CommandExecutor {
    String getName();
    PluginDescriptionFile getDescription();
    Server getServer();
    boolean isEnabled();
    void saveResource(String resourcePath, boolean replace);
}
