/*
 * Manages throwaway copies of arena worlds: template folders under plugins/TntTag/Worlds are
 * copied into the server's world container under a free name, loaded with auto-save off, and later
 * unloaded and deleted. loadNewCopy and deleteCopy work as a pair, since the name of the World
 * returned by the first is what the second takes. loadedWorlds tracks the copies in between.
 * cleanup removes leftover copy folders from the world container by matching their names back to
 * configured arena names.
 */
package com.fensaria.tnt.arena;

import com.fensaria.tnt.Main;
import com.fensaria.tnt.io.FileManager;
import com.fensaria.tnt.util.Messenger;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import net.md_5.bungee.api.ChatColor;

import org.apache.commons.io.FileUtils;
import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.Nullable;

public class ArenaWorldLoader {
    
    /**
     * A world is added here on a successful load and removed once its folder has been deleted.
     */
    private Set<World> loadedWorlds = new HashSet<>();
    private final File wFolder = new File("plugins/TntTag/Worlds");
    
    public Boolean folderIsPresent(String worldName) {
        for(File folder : this.wFolder.listFiles()) {
            if (folder.isDirectory() && folder.getName().equals(worldName)) {
                return true;
            }
        }
        
        return false;
    }
    
    @Nullable
    public World loadNewCopy(String worldName) {
        // Returns null when no template folder with exactly that name exists.
        if (folderIsPresent(worldName)) {
            File src = new File(wFolder + "/" + worldName);
            World w = Bukkit.getWorld(worldName);
            Integer i = 1;
            String test = worldName;
            // find a free world name by appending a number
            while (w != null) {
                test = worldName + i;
                w = Bukkit.getWorld(test);
                ++i;
            }
            
            File tar = new File(Bukkit.getWorldContainer().getAbsolutePath() + "/" + test);
            try {
                FileUtils.copyDirectory(src, tar);
            } catch (IOException ex) {
                Messenger.consoleError("There was an error copying the world file to the server directory!");
                ex.printStackTrace();
                return null;
            }
            World newWorld = Bukkit.createWorld(new WorldCreator(test));
            try {
                // If createWorld returns null, the problem surfaces here as a
                // NullPointerException, which is reported and turned into a null return; the
                // copied folder stays on disk.
                newWorld.setAutoSave(false);
            } catch (NullPointerException ex) {
                Messenger.consoleError("Delete the 'uid.dat' file from the world in your 'plugin/TntTag/Worlds' folder!");
                return null;
            }
            this.loadedWorlds.add(newWorld);
            return newWorld;
        }
        return null;
    }
    
    public Boolean deleteCopy(String worldName) {
        if (Bukkit.getWorld(worldName) == null) {
            return false;
        } else {
            World world = Bukkit.getWorld(worldName);
            // Players must leave before the world can be unloaded. Dead players are respawned
            // first so the teleport to the first loaded world's spawn takes effect.
            for(Player p : world.getPlayers()) {
                if (p.isDead()) {
                    p.spigot().respawn();
                }
                p.teleport(Bukkit.getWorlds().get(0).getSpawnLocation());
            }

            // Unloads without saving, then deletes the folder. False is returned if either step
            // fails, and in that case the world stays in loadedWorlds.
            if (Main.getPlugin().getServer().unloadWorld(worldName, false)) {
                try {
                    FileUtils.forceDelete(new File(Bukkit.getWorldContainer().getAbsolutePath() + "/" + worldName));
                    this.loadedWorlds.remove(world);
                } catch (IOException ex) {
                    Messenger.consoleError("There was an error removing the world file from the server directory!");
                    ex.printStackTrace();
                    return false;
                }
            } else {
                Messenger.consoleError("Could not unload world!");
                return false;
            }

            return true;
        }
    }
    
    public void cleanup() {
        // Only acts when arena worlds are enabled in config.
        if (FileManager.getFileManager().getConfigData().useWorlds()) {
            Set<String> names = new HashSet<>();
            for (ArenaWorld aw : FileManager.getFileManager().getArenaWorldData().getArenaWorlds()) {
                names.add(aw.getName());
            }

            File worldContainer = Bukkit.getWorldContainer();
            // Trailing digits are stripped from each entry's name one at a time until it matches a
            // configured arena or ends in a non-digit. For example, "desert12" becomes "desert1",
            // then "desert", and is deleted. A directory named exactly after an arena is deleted
            // too, and stripping stops as soon as a name matches, even for an arena whose own name
            // ends in digits.
            for (File f : worldContainer.listFiles()) {
                // strip the copy number to get the original arena name
                String name = f.getName();
                while (!names.contains(name) && name.matches(".*[0123456789]")) name = name.substring(0, name.length() - 1);
                // Only directories are deleted; a failed delete is logged and the loop moves on to
                // the next entry.
                if (f.isDirectory() && names.contains(name)) {
                    try {
                        FileUtils.forceDelete(f);
                        Messenger.consoleOut(ChatColor.AQUA + "Removed old world folder " + ChatColor.YELLOW + f.getName() + ChatColor.AQUA + " that was not properly cleared.");
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }

        }
    }
    
}
