/*
 * Represents a playable arena backed by a world folder under plugins/TntTag/Worlds, with its spawn
 * points kept as ArenaLocation values that become Locations only once a loaded World is attached.
 * Instances read from config through deserialize carry no World and act as templates. initNew asks
 * the loader to copy and load that folder as a new world, then wraps it in a fresh ArenaWorld with
 * the same name and spawns. Status is worked out on every call from the folder's presence, the
 * setup flag and which spawns are set, and each spawn edit fires a TagArenaUpdateEvent.
 */
package com.fensaria.tnt.arena;

import com.fensaria.tnt.event.TagArenaUpdateEvent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ArenaWorld extends Arena {
    
    private final File wFolder;
    private World world;
    
    protected ArenaWorld(String worldName, String displayName, @Nullable ArenaLocation spawn, @Nullable ArenaLocation spectate, @Nullable World w) {
        super(worldName, displayName, null, null);
        // This is the same folder ArenaWorldLoader copies from, so getStatus reports on whether
        // the template folder is present.
        wFolder = new File("plugins/TntTag/Worlds");
        mainSpawn = spawn;
        spectatorSpawn = spectate;
        world = w;
    }
    
    @NotNull
    public ArenaWorld initNew() {
        // The loader may return null if copying fails; the new instance then has no world, and
        // both no-argument spawn getters return null.
        World w = ArenaMan.getLoader().loadNewCopy(getName());
        return new ArenaWorld(name, displayName, mainSpawn, spectatorSpawn, w);
    }
    
    @Override
    public Boolean setSpawn(Location location) {
        // The status is checked again for the return value, so true means the new spawn was stored
        // and the event was fired.
        if (getStatus() != ArenaStatus.IN_USE) {
            mainSpawn = new ArenaLocation(location);
            Bukkit.getPluginManager().callEvent(new TagArenaUpdateEvent(this));
        }
        return getStatus() != ArenaStatus.IN_USE;
    }
    
    @Override
    public Boolean setSpectatorSpawn(Location location) {
        if (getStatus() != ArenaStatus.IN_USE) {
            spectatorSpawn = new ArenaLocation(location);
            Bukkit.getPluginManager().callEvent(new TagArenaUpdateEvent(this));
        }
        return getStatus() != ArenaStatus.IN_USE;
    }
    
    @Override
    @Nullable
    public Location getSpawn() {
        return mainSpawn == null || world == null ? null : mainSpawn.toLocation(world);
    }
    
    @Nullable
    public Location getSpawn(World world) {
        return mainSpawn == null ? null : mainSpawn.toLocation(world);
    }
    
    @Override
    @Nullable
    public Location getSpectatorSpawn() {
        return spectatorSpawn == null || world == null ? null : spectatorSpawn.toLocation(world);
    }
    
    @Nullable
    public Location getSpectatorSpawn(World world) {
        return spectatorSpawn == null ? null : spectatorSpawn.toLocation(world);
    }
    
    @Override
    public ArenaStatus getStatus() {
        ArenaStatus retValue = ArenaStatus.NO_WORLD;
        File[] worldDirectories = this.wFolder.listFiles();

        // The loop stops on the first directory whose name matches exactly, because setting i to
        // -1 ends it.
        for(int i = worldDirectories.length - 1; i >= 0; --i) {
            if (worldDirectories[i].isDirectory() && worldDirectories[i].getName().equals(this.name)) {
                retValue = ArenaStatus.READY;

                if (this.inSetup) {
                    retValue = ArenaStatus.SETUP;
                } else if (this.mainSpawn == null || !this.name.equals("lobby") && this.spectatorSpawn == null) {
                    retValue = ArenaStatus.NO_SPAWN;
                }

                // stop searching once the world folder is found
                i = -1;
            }
        }

        return retValue;
    }
    
    @Nullable
    public World getWorld() {
        return world;
    }
    
    @Override
    @NotNull
    public Map<String, Object> serialize() {
        // These keys must match the ones read in deserialize; unset spawns are left out rather
        // than stored as null.
        Map<String, Object> data = new HashMap<>();
        data.put("name", name);
        data.put("dname", displayName);
        if (mainSpawn != null) {
            data.put("spawn", mainSpawn);
        }

        if (spectatorSpawn != null) {
            data.put("spec", spectatorSpawn);
        }

        return data;
    }
    
    @NotNull
    public static ArenaWorld deserialize(@NotNull Map<String, Object> args) {
        // A missing key yields null, so an entry holding only "name" gives an arena with no
        // display name or spawns, whose status is NO_SPAWN once its folder exists.
        ArenaLocation spawn = args.containsKey("spawn") ? (ArenaLocation)args.get("spawn") : null;
        ArenaLocation spec = args.containsKey("spec") ? (ArenaLocation)args.get("spec") : null;
        String dn = args.containsKey("dname") ? (String)args.get("dname") : null;
        return new ArenaWorld((String)args.get("name"), dn, spawn, spec, null);
    }
}
