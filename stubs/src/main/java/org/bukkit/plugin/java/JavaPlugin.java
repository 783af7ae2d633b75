// Stand-in for the Spigot API (TntTag's stubs/): not the real Bukkit.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.apache.commons.io.FileUtils;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {
    private Server server;
    private PluginDescriptionFile description;
    private File dataFolder;
    private ClassLoader classLoader;
    private boolean enabled;
    private final Map<String, PluginCommand> commands = new LinkedHashMap<String, PluginCommand>();

    @SuppressWarnings("unchecked")
    final void init(Server server, PluginDescriptionFile description, ClassLoader classLoader) {
        this.server = server;
        this.description = description;
        this.classLoader = classLoader;
        // Always under a relative plugins folder, where Bukkit puts it beside the plugin's jar.
        this.dataFolder = new File("plugins", description.getName());
        for (Map.Entry<String, Map<String, Object>> e : description.getCommands().entrySet()) {
            Map<String, Object> m = e.getValue();
            PluginCommand c = new PluginCommand(e.getKey(), this);
            // Only usage, permission and aliases are read; Bukkit also applies each command's
            // description and permission-message.
            c.setUsage((String) m.get("usage"));
            c.setPermission((String) m.get("permission"));
            Object a = m.get("aliases");
            c.setAliases(a instanceof List ? (List<String>) a : a == null ? new ArrayList<String>() : Collections.singletonList(a.toString()));
            commands.put(e.getKey().toLowerCase(Locale.ROOT), c);
        }
    }

    public final String getName() { return description.getName(); }
    public final PluginDescriptionFile getDescription() { return description; }
    public final Server getServer() { return server; }
    public final boolean isEnabled() { return enabled; }
    public void onEnable() {}
    public void onDisable() {}
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) { return false; }

    /** The command of that name or alias from plugin.yml, or null. */
    public PluginCommand getCommand(String name) {
        // Only plain names and aliases are matched; Bukkit also tries the namespaced form
        // plugin:command.
        String n = name.toLowerCase(Locale.ROOT);
        if (commands.containsKey(n)) return commands.get(n);
        for (PluginCommand c : commands.values()) for (String a : c.getAliases()) if (a.equalsIgnoreCase(n)) return c;
        return null;
    }

    public InputStream getResource(String filename) {
        try {
            URL url = classLoader.getResource(filename);
            if (url == null) return null;
            URLConnection c = url.openConnection();
            c.setUseCaches(false);
            return c.getInputStream();
        } catch (IOException e) {
            return null;
        }
    }

    public void saveResource(String resourcePath, boolean replace) {
        if (resourcePath == null || resourcePath.isEmpty()) throw new IllegalArgumentException("ResourcePath cannot be null or empty");
        resourcePath = resourcePath.replace('\\', '/');
        InputStream in = getResource(resourcePath);
        if (in == null) throw new IllegalArgumentException("The embedded resource '" + resourcePath + "' cannot be found in " + getName());
        File out = new File(dataFolder, resourcePath);
        try {
            if (!out.exists() || replace) FileUtils.copyInputStreamToFile(in, out);
            else {
                in.close();
                System.out.println("[WARNING] Could not save " + out.getName() + " to " + out + " because " + out.getName() + " already exists.");
            }
        } catch (IOException e) {
            System.out.println("[SEVERE] Could not save " + out.getName() + " to " + out + ": " + e);
        }
    }

    /** Enabling calls onEnable; disabling calls onDisable and drops the plugin's listeners and tasks. */
    public final void setEnabled(boolean enable) {
        // Bukkit's own setEnabled is protected and only flips the flag and calls onEnable or
        // onDisable; there, logging errors and dropping tasks and listeners is done by the plugin
        // manager and loader.
        if (enabled == enable) return;
        enabled = enable;
        System.out.println("[" + getName() + "] " + (enable ? "Enabling " : "Disabling ") + description.getFullName());
        try {
            if (enable) onEnable();
            else onDisable();
        } catch (Throwable t) {
            System.out.println("[SEVERE] Error occurred while " + (enable ? "enabling " : "disabling ") + description.getFullName() + " (Is it up to date?)");
            t.printStackTrace(System.out);
        }
        if (!enable) {
            server.getScheduler().cancelTasks(this);
            server.getPluginManager().unregisterAll(this);
        }
    }
}
