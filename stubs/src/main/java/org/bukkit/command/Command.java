// Stand-in for the Spigot API (TntTag's stubs/): not the real Bukkit.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

/**
 * Bukkit's Command also keeps a label, a description and a permission message, which this stub
 * lacks.
 */
public abstract class Command {
    private final String name;
    private String usage = "", permission;
    private List<String> aliases = new ArrayList<String>();

    protected Command(String name) { this.name = name; }

    public abstract boolean execute(CommandSender sender, String label, String[] args);

    public String getUsage() { return usage; }
    public Command setUsage(String u) { usage = u == null ? "" : u; return this; }
    public String getPermission() { return permission; }
    public void setPermission(String p) { permission = p; }
    public List<String> getAliases() { return aliases; }
    public Command setAliases(List<String> a) { aliases = new ArrayList<String>(a); return this; }
}
