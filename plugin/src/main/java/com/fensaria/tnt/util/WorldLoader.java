/*
 * Manages temporary copies of stored arena worlds on the server. loadNewCopy copies a template
 * folder into the server's world container under a free name, loads it with autosave off and
 * tracks it. deleteCopy moves players out, unloads the world without saving and removes its
 * folder. cleanup deletes leftover copy folders, and the WorldInitEvent handler stops arena copies
 * from keeping their spawn chunks in memory. Both match a world to its arena by stripping trailing
 * digits from the world name until it equals a known arena world name.
 */
package com.fensaria.tnt.util;

import com.fensaria.tnt.Main;
import com.fensaria.tnt.game.ArenaWorld;
import com.fensaria.tnt.io.FileManager;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.world.WorldInitEvent;
import org.jetbrains.annotations.Nullable;

public class WorldLoader implements Listener {
    private static WorldLoader loader;

    private Set<World> loadedWorlds = new HashSet<>();

    private final File wFolder = new File("plugins/TntTag/Worlds");

    /**
     * Creates the single instance lazily and registers it as a listener only when Main.useWorlds()
     * is true. Otherwise it returns null, so callers must handle null when worlds are disabled.
     */
    public static WorldLoader getWorldLoader() {
        if (loader == null && Main.useWorlds()) {
            loader = new WorldLoader();
            Bukkit.getPluginManager().registerEvents(loader, Main.getPlugin());
        }
        return loader;
    }

    private WorldLoader() {}

    public Boolean folderIsPresent(String worldName) {
        for (File folder : wFolder.listFiles())
            if (folder.isDirectory() && folder.getName().equals(worldName))
                return true;
        return false;
    }
    /**
     * Copy a stored world into the server directory and load it
     *
     * @param worldName name of the stored world
     * @return the loaded copy, or null on failure
     */
    @Nullable
    public World loadNewCopy(String worldName) {
        if (!this.folderIsPresent(worldName)) return null;
        File src = new File(this.wFolder + "/" + worldName);
        World w = Bukkit.getWorld(worldName);
        // Probes names by appending a counter: with desert already loaded it tries desert1, then
        // desert2, and stops at the first name the server has not loaded.
        Integer i = 1;
        String test = worldName;
        // append a number until the world name is not taken
        while (w != null) {
            test = worldName + i;
            w = Bukkit.getWorld(test);
            i++;
        }
        File tar = new File(Bukkit.getWorldContainer().getAbsolutePath() + "/" + test);
        try {
            // Copies the whole template directory; if the copy fails, nothing is loaded and null
            // is returned.
            FileUtils.copyDirectory(src, tar);
        } catch (IOException e) {
            Messenger.consoleOut(ChatColor.RED + "There was an error copying the world file to the server directory!");
            e.printStackTrace();
            return null;
        }
        World newWorld = Bukkit.createWorld(new WorldCreator(test));
        //no auto save
        try {
            // A null result from createWorld surfaces here as the NullPointerException. The copied
            // folder stays in place and null is returned.
            newWorld.setAutoSave(false);
        } catch (NullPointerException e) {
            Messenger.consoleOut(ChatColor.RED + "Delete the 'uid.dat' file from the world in your 'plugin/TntTag/Worlds' folder!");
            return null;
        }
        loadedWorlds.add(newWorld);

        return newWorld;
    }

    public Boolean deleteCopy(String worldName) {
        if (Bukkit.getWorld(worldName) == null) return false;
        World world = Bukkit.getWorld(worldName);
        // Players must leave before the world can unload. Dead players are respawned first so they
        // can be teleported to the spawn of the server's first world.
        for (Player p : world.getPlayers()) {
            if (p.isDead()) p.spigot().respawn();
            p.teleport(Bukkit.getWorlds().get(0).getSpawnLocation());
        }
        // Unloads without saving, so changes made in the copy are discarded. The set entry is
        // removed only after the folder has been deleted.
        if (Main.getPlugin().getServer().unloadWorld(worldName, false)) {
            try{
                FileUtils.forceDelete(new File(Bukkit.getWorldContainer().getAbsolutePath() + "/" + worldName));
                loadedWorlds.remove(world);
            } catch (IOException e) {
                Messenger.consoleOut(ChatColor.RED + "There was an error removing the world file from the server directory!");
                e.printStackTrace();
                return false;
            }
        } else {
            Messenger.consoleOut(ChatColor.RED + "Could not unload world!");
            return false;
        }
        return true;
    }

    public void cleanup() {
        if (!Main.useWorlds()) return;
        Set<String> names = new HashSet<>();
        for (ArenaWorld aw : FileManager.getFileManager().getArenaWorldData().getArenaWorlds())
            names.add(aw.getName());

        File worldContainer = Bukkit.getWorldContainer();
        for (File f : worldContainer.listFiles()) {
            // strip the copy number to get the arena world name
            String name = f.getName();
            while (!names.contains(name) && name.matches(".*[0123456789]")) name = name.substring(0, name.length() - 1);
            // A folder named exactly after an arena world also matches and is deleted, not only
            // numbered copies.
            if (f.isDirectory() && names.contains(name))
                try {
                    FileUtils.forceDelete(f);
                    Messenger.consoleOut(ChatColor.AQUA + "Removed old world folder "+ChatColor.YELLOW+f.getName()+ChatColor.AQUA+" that was not properly cleared.");
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void worldInit(WorldInitEvent e) {
        Set<String> names = new HashSet<>();
        for (ArenaWorld aw : FileManager.getFileManager().getArenaWorldData().getArenaWorlds())
            names.add(aw.getName());
        String name = e.getWorld().getName();
        while (!names.contains(name) && name.matches(".*[0123456789]")) name = name.substring(0, name.length() - 1);
        // Uses the same digit stripping as cleanup, so each copy of an arena world, and a world
        // named exactly after one, does not keep its spawn area loaded.
        if (names.contains(name)) e.getWorld().setKeepSpawnInMemory(false);
    }
}
