// Stand-in for the Spigot API (TntTag's stubs/): not the real Bukkit.
package org.bukkit.command;

public class ConsoleCommandSender implements CommandSender {
    public void sendMessage(String message) { System.out.println(message); }
    public boolean hasPermission(String permission) { return true; }
}
