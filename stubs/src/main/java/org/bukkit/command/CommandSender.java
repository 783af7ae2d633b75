// Stand-in for the Spigot API (TntTag's stubs/): not the real Bukkit.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);
    boolean hasPermission(String permission);
}
