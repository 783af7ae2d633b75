package com.fensaria.tnt.game;

import com.fensaria.tnt.event.TagArenaUpdateEvent;
import com.fensaria.tnt.util.ArenaLocation;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Stored through Bukkit configuration serialization. Points are kept without a world and are
 * resolved against worldName each time they are read.
 */
public class Arena implements ConfigurationSerializable  {

    protected final String name;
    protected String displayName = null;
    protected ArenaLocation spawnLoc;
    protected ArenaLocation spectateLoc;
    private String worldName = "";
    protected Boolean inSetup = false;

    /**
     * Only the spawn sets worldName, so the spectator point is read in the spawn's world. Without
     * a spawn, worldName stays "" and both getters return null.
     */
    protected Arena(@NotNull String name, String display, @Nullable Location spawn,
                    @Nullable Location spectate){
        this.name = name;

        if(spawn != null) {
            spawnLoc = new ArenaLocation(spawn);
            worldName = spawn.getWorld().getName();
        }
        if(spectate != null){
            spectateLoc = new ArenaLocation(spectate);
        }

        displayName = display;
    }

    /**
     * Used by deserialize; stored values are taken as they are, with no checks.
     */
    private Arena(@NotNull String name, String display, @Nullable ArenaLocation spawn,
                  @Nullable ArenaLocation spectate, String world){
        this.name = name;
        spawnLoc = spawn;
        spectateLoc = spectate;
        worldName = world;
        displayName = display;
    }

    /**
     * Specify the arena spawn point
     * @param spawn is the location
     */
    public Boolean setSpawn(Location spawn){
        // Refused while a game uses the arena. Each accepted change fires TagArenaUpdateEvent.
        if (isInUse()) return false;
        spawnLoc = new ArenaLocation(spawn);
        worldName = spawn.getWorld().getName();
        Bukkit.getPluginManager().callEvent(new TagArenaUpdateEvent(this));
        return true;
    }

    /**
     * Retrieve the arena spawn point.
     * @return the location
     */
    @Nullable
    public Location getSpawn(){
        // The world is looked up by name on every call, so the result follows that world being
        // loaded.
        if(spawnLoc == null || worldName.equals("")) return null;
        return spawnLoc.toLocation(Bukkit.getWorld(worldName));
    }

    /**
     * Specify the arena spectator spawn point
     * @param spectate is the location
     */
    public Boolean setSpectatorSpawn(Location spectate){
        if (isInUse()) return false;
        spectateLoc = new ArenaLocation(spectate);
        Bukkit.getPluginManager().callEvent(new TagArenaUpdateEvent(this));
        return true;
    }

    /**
     * Retrieve the arena spectator spawn point.
     * @return the location
     */
    @Nullable
    public Location getSpectatorSpawn(){
        // Uses the spawn's world name, since the spectator point carries none of its own.
        if(spectateLoc == null || worldName.equals("")) return null;
        return spectateLoc.toLocation(Bukkit.getWorld(worldName));
    }

    /**
     * Check if the arena spawns have been defined
     * @return true if they have been defined
     */
    public Boolean isReady(){
        // Both points must be set, setup must be finished and the world must be loaded right now.
        return ((spectateLoc != null)&&(spawnLoc != null)) && !inSetup
                && (Bukkit.getWorld(worldName) != null);
    }

    /**
     * Set this arenas display name.
     * @param n is the display name
     */
    public Boolean setDisplayName(String n){
        if (isInUse()) return false;
        displayName = n;
        Bukkit.getPluginManager().callEvent(new TagArenaUpdateEvent(this));
        return true;
    }

    /**
     * Get this arenas display name.
     * @return if no display name has been set, will return default name (id)
     */
    public String getDisplayName(){
        // A null or empty display name falls back to the arena id.
        if(displayName == null || displayName.isEmpty()) return name;
        return displayName;
    }
    public String getName(){return name;}

    /**
     * Check game manager to see if arena is in use
     */
    public Boolean isInUse(){
        // A game counts as using this arena when its arena name equals getDisplayName(), or the id
        // when no display name is set.
        for(Game g: GameManager.getGameManager().getGames()){
            if((g.getArenaName() != null) && (g.getArenaName().equals(getDisplayName()))){
                return true;
            }
        }
        return false;
    }

    /**
     * called during setup process
     * @param setup value to set
     */
    public void setInSetup(Boolean setup){
        inSetup = setup;
        Bukkit.getPluginManager().callEvent(new TagArenaUpdateEvent(this));
    }

    /**
     * check if target world is loaded
     * @return true if the world is loaded
     */
    public Boolean isWorldLoaded(){
        return Bukkit.getWorld(worldName) != null;
    }

    String getWorldName(){return worldName;}

    @Override
    @NotNull
    public Map<String, Object> serialize() {
        // "dname" may be stored as null. "spawn" and "spec" are left out when unset.
        Map<String, Object> data = new HashMap<>();
        data.put("name", name);
        data.put("dname", displayName);
        data.put("world", worldName);
        if(spawnLoc!=null) data.put("spawn", spawnLoc);
        if(spectateLoc!=null) data.put("spec", spectateLoc);
        return data;
    }

    @NotNull
    public static Arena deserialize(@NotNull Map<String, Object> args){
        ArenaLocation spawn = null;
        if(args.containsKey("spawn")) spawn = (ArenaLocation) args.get("spawn");
        ArenaLocation spec = null;
        if(args.containsKey("spec")) spec = (ArenaLocation) args.get("spec");

        String dn = null;
        if(args.containsKey("dname")) dn = (String) args.get("dname");

        return new Arena((String) args.get("name"), dn, spawn, spec, (String) args.get("world"));
    }
}
