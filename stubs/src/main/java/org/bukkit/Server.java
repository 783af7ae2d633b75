// Stand-in for the Spigot API (TntTag's stubs/): not the real Bukkit.
package org.bukkit;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.world.WorldInitEvent;
import org.bukkit.event.world.WorldLoadEvent;
import org.bukkit.event.world.WorldUnloadEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.PluginClassLoader;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * The server: its folder (the working directory) holds the worlds and plugins/. Its concrete class sits in
 * org.bukkit.craftbukkit.VERSION, which is how plugins learn the version.
 */
public abstract class Server {
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final Map<String, World> worlds = new LinkedHashMap<String, World>();
    private final Map<String, Player> players = new LinkedHashMap<String, Player>();
    private final ConsoleCommandSender console = new ConsoleCommandSender();
    private final File container = new File(".");
    private final boolean allowFlight;
    private JavaPlugin plugin;

    protected Server() {
        Properties p = new Properties();
        File f = new File(container, "server.properties");
        if (f.isFile()) {
            try {
                InputStream in = new FileInputStream(f);
                try {
                    p.load(new java.io.InputStreamReader(in, StandardCharsets.UTF_8));
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                System.out.println("[WARNING] Cannot read server.properties: " + e);
            }
        }
        allowFlight = Boolean.parseBoolean(p.getProperty("allow-flight", "false").trim());
    }

    public PluginManager getPluginManager() { return pluginManager; }
    public BukkitScheduler getScheduler() { return scheduler; }
    public ConsoleCommandSender getConsoleSender() { return console; }
    /**
     * Always the working directory, while Bukkit's world container can be set apart from the
     * server folder at startup.
     */
    public File getWorldContainer() { return container; }
    public boolean getAllowFlight() { return allowFlight; }
    public World getWorld(String name) { return worlds.get(name); }
    public List<World> getWorlds() { return new ArrayList<World>(worlds.values()); }

    /** Loads the world (its folder is created if missing), firing WorldInitEvent then WorldLoadEvent. */
    public World createWorld(WorldCreator creator) {
        World w = worlds.get(creator.name());
        if (w != null) return w;
        try {
            w = new World(creator.name(), new File(container, creator.name()));
        } catch (IOException e) {
            throw new IllegalStateException("Cannot load world " + creator.name(), e);
        }
        worlds.put(w.getName(), w);
        pluginManager.callEvent(new WorldInitEvent(w));
        pluginManager.callEvent(new WorldLoadEvent(w));
        return w;
    }

    public boolean unloadWorld(String name, boolean save) {
        World w = worlds.get(name);
        return w != null && unloadWorld(w, save);
    }

    /** Refused (false) for the first world, a world that is not loaded, or one with players in it. */
    public boolean unloadWorld(World w, boolean save) {
        if (worlds.get(w.getName()) != w || getWorlds().get(0) == w || !w.getPlayers().isEmpty()) return false;
        WorldUnloadEvent e = new WorldUnloadEvent(w);
        pluginManager.callEvent(e);
        if (e.isCancelled()) return false;
        if (save) saveWorld(w);
        worlds.remove(w.getName());
        return true;
    }

    public Player getPlayer(UUID id) {
        for (Player p : getOnlinePlayers()) if (p.getUniqueId().equals(id)) return p;
        return null;
    }

    /**
     * Matches the exact name only, ignoring case, whereas Bukkit's getPlayer(String) also finds a
     * player by a partial name, leaving exact lookup to getPlayerExact.
     */
    public Player getPlayer(String name) {
        Player p = players.get(name.toLowerCase(Locale.ROOT));
        return p != null && p.isOnline() ? p : null;
    }

    /**
     * Builds a new list on each call, which the caller may change, whereas Bukkit returns an
     * unmodifiable live view of the online players.
     */
    public List<Player> getOnlinePlayers() {
        List<Player> list = new ArrayList<Player>();
        for (Player p : players.values()) if (p.isOnline()) list.add(p);
        return list;
    }

    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        if (size <= 0 || size > 54 || size % 9 != 0) throw new IllegalArgumentException("Chests must have a size that is a multiple of 9 between 9 and 54 slots (got " + size + ")");
        return new Inventory(owner, size, title);
    }

    /** Runs a plugin command ("name args..."); false when no plugin has that command. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] parts = commandLine.trim().replaceFirst("^/", "").split("\\s+");
        // Only the one plugin set by loadPlugin is searched, so commands of other plugins and the
        // server's own commands are never found here.
        PluginCommand c = plugin == null ? null : plugin.getCommand(parts[0]);
        if (c == null) return false;
        String[] args = new String[parts.length - 1];
        System.arraycopy(parts, 1, args, 0, args.length);
        try {
            c.execute(sender, parts[0], args);
        } catch (Throwable t) {
            System.out.println("[SEVERE] Unhandled exception executing command '" + parts[0] + "' in plugin " + plugin.getDescription().getFullName());
            t.printStackTrace(System.out);
            sender.sendMessage("\u00a7cAn internal error occurred while attempting to perform this command");
        }
        return true;
    }

    // stand-in internals, used by the console

    /** The minor version of the server's package name: 15 for v1_15_R2. */
    public int minorVersion() { return Integer.parseInt(getClass().getPackage().getName().replaceFirst(".*v1_(\\d+)_.*", "$1")); }

    /** Loads (not enables) the plugin from its jar or classes folder. */
    public JavaPlugin loadPlugin(File source) throws Exception {
        plugin = PluginClassLoader.load(this, source);
        return plugin;
    }

    /** Undeclared permissions are for ops; a permission declared in plugin.yml has its "default". */
    public boolean permissionDefault(String permission, boolean op) {
        Object d = plugin == null ? null : plugin.getDescription().getPermissionDefault(permission);
        if (d == null) return op;
        String s = d.toString().toLowerCase(Locale.ROOT).replace(" ", "").replace("_", "");
        return s.equals("true") || s.equals("op") && op || (s.equals("notop") || s.equals("!op")) && !op;
    }

    /** The player of that name, made on first use (offline-mode UUID, at the first world's spawn). */
    public Player getOrCreatePlayer(String name) {
        Player p = players.get(name.toLowerCase(Locale.ROOT));
        if (p == null) {
            UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
            p = new Player(name, id, getWorlds().get(0).getSpawnLocation());
            players.put(name.toLowerCase(Locale.ROOT), p);
        }
        return p;
    }

    public Player getKnownPlayer(String name) { return players.get(name.toLowerCase(Locale.ROOT)); }

    public void tick() {
        scheduler.tick();
        for (Player p : getOnlinePlayers()) p.tick();
    }

    /** Disables the plugin, then saves every world. */
    public void shutdown() {
        if (plugin != null && plugin.isEnabled()) plugin.setEnabled(false);
        for (World w : getWorlds()) saveWorld(w);
    }

    private void saveWorld(World w) {
        try {
            w.save();
        } catch (IOException e) {
            System.out.println("[SEVERE] Cannot save world " + w.getName() + ": " + e);
        }
    }
}
