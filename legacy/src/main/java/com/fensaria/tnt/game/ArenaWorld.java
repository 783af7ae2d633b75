/*
 * Models an arena that runs in its own copied world rather than a fixed one, so its spawn points
 * are stored without a world. Instances built from config hold no world; initNew asks WorldLoader
 * to copy and load the template folder named after the arena, then returns a fresh ArenaWorld with
 * the same locations bound to that copy. The setters refuse changes while a game uses the arena
 * and fire TagArenaUpdateEvent on success.
 */
package com.fensaria.tnt.game;

import com.fensaria.tnt.event.TagArenaUpdateEvent;
import com.fensaria.tnt.util.ArenaLocation;
import com.fensaria.tnt.util.WorldLoader;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ArenaWorld extends Arena {

    private final File wFolder = new File("plugins/TntTag/Worlds");
    private World world = null;

    protected ArenaWorld(String worldName, String displayName, @Nullable ArenaLocation spawn,
                         @Nullable ArenaLocation spectate, @Nullable World w){
        // Nulls go to the parent so it never reads a world from a location and worldName stays
        // empty; the locations are assigned directly below.
        super(worldName, displayName, null, null);
        spawnLoc = spawn;
        spectateLoc = spectate;
        world = w;
    }

    @Override
    public Boolean setSpawn(Location spawn){
        if (isInUse()) return false;
        spawnLoc = new ArenaLocation(spawn);
        Bukkit.getPluginManager().callEvent(new TagArenaUpdateEvent(this));
        return true;
    }

    @Override
    public Boolean setSpectatorSpawn(Location spawn){
        if (isInUse()) return false;
        spectateLoc = new ArenaLocation(spawn);
        Bukkit.getPluginManager().callEvent(new TagArenaUpdateEvent(this));
        return true;
    }

    @Override
    @Nullable
    public Location getSpawn(){
        // Arenas restored by deserialize have a null world, so this returns null until a copy
        // exists.
        if(spawnLoc == null || world == null) return null;
        return spawnLoc.toLocation(world);
    }

    @Nullable
    public Location getSpawn(World world){
        // Resolves the stored point against any world the caller passes, such as a loaded copy.
        if(spawnLoc == null) return null;
        return spawnLoc.toLocation(world);
    }

    @Override
    @Nullable
    public Location getSpectatorSpawn(){
        if(spectateLoc == null || world == null) return null;
        return spectateLoc.toLocation(world);
    }

    @Nullable
    public Location getSpectatorSpawn(World world){
        if(spectateLoc == null) return null;
        return spectateLoc.toLocation(world);
    }

    @Override
    public Boolean isReady(){
        // The lobby only needs a spawn point; every other arena needs both points, and either is
        // ready only if a directory with exactly the arena's name exists in the worlds folder.
        if(this.name.equals("lobby")){
            for(File folder : wFolder.listFiles()){
                if(folder.isDirectory()){
                    if(folder.getName().equals(this.name)){
                        return (spawnLoc != null && !inSetup);
                    }
                }
            }
            return false;
        }else{
            for(File folder : wFolder.listFiles()){
                if(folder.isDirectory()){
                    if(folder.getName().equals(this.name)){
                        return (spectateLoc != null && spawnLoc != null && !inSetup);
                    }
                }
            }
            return false;
        }
    }

    @NotNull
    ArenaWorld initNew(){
        // loadNewCopy returns null when the folder is absent or copying fails, leaving the new
        // arena's world null.
        World w = WorldLoader.getWorldLoader().loadNewCopy(getName());
        return new ArenaWorld(name ,displayName, spawnLoc, spectateLoc, w);
    }

    @Nullable
    public World getWorld(){return world;}

    @Override
    @NotNull
    public Map<String, Object> serialize() {
        Map<String, Object> data = new HashMap<>();
        data.put("name", name);
        data.put("dname", displayName);

        // No world key is written, since deserialize always starts with a null world.
        if(spawnLoc!=null) data.put("spawn", spawnLoc);
        if(spectateLoc!=null) data.put("spec", spectateLoc);
        return data;
    }

    @NotNull
    public static ArenaWorld deserialize(@NotNull Map<String, Object> args){
        ArenaLocation spawn = null;
        if(args.containsKey("spawn")) spawn = (ArenaLocation) args.get("spawn");
        ArenaLocation spec = null;
        if(args.containsKey("spec")) spec = (ArenaLocation) args.get("spec");

        String dn = null;
        if(args.containsKey("dname")) dn = (String) args.get("dname");

        return new ArenaWorld((String) args.get("name"), dn, spawn, spec, null);
    }
}
