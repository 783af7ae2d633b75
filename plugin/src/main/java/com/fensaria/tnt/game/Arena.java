package com.fensaria.tnt.game;

import com.fensaria.tnt.event.TagArenaUpdateEvent;
import com.fensaria.tnt.util.ArenaLocation;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An arena inside an existing world: spots are stored without a world and the world is kept by
 * name, so they resolve once that world is loaded.
 */
public class Arena implements ConfigurationSerializable {
    protected final String name; // the name the creator assigns and user uses to identify the arena
    protected String displayName = null; // the display name for the arena (optional)
    protected ArenaLocation spawnLoc; //location of the spawn
    protected ArenaLocation spectateLoc; //location of the spectator
    /**
     * Stays empty until a spawn is set; getSpawn and getSpectatorSpawn return null while it is
     * empty.
     */
    private String worldName = ""; //the name of the world
    protected Boolean inSetup = false; //is the arena in setup/edit mode
    /**
     * The constructor for an arena
     *
     * @param name the name of the arena
     * @param display the display name of the arena
     * @param spawn spawn location
     * @param spectate spectator location
     */
    protected Arena(@NotNull String name, String display, @Nullable Location spawn, @Nullable Location spectate) {
        this.name = name;
        if (spawn != null) {
            this.spawnLoc = new ArenaLocation(spawn);
            // The world comes from spawn only; the spectator spot is read in that same world.
            this.worldName = spawn.getWorld().getName();
        }
        if (spectate != null) {
            this.spectateLoc = new ArenaLocation(spectate);
        }
        this.displayName = display;
    }

    /**
     * This constructor is used when deserializing
     */
    private Arena(@NotNull String name, String display, @Nullable ArenaLocation spawn, @Nullable ArenaLocation spectate, String world) {
        this.name = name;
        this.spawnLoc = spawn;
        this.spectateLoc = spectate;
        this.worldName = world;
        this.displayName = display;
    }

    /**
     * Set the world spawn location of the arena
     *
     * @param spawn
     * @return false if the arena is in use
     */
    public Boolean setSpawn(Location spawn) {
        // Refused while any game uses this arena, so a running game's spawn never moves.
        if (this.isInUse()) return false;
        this.spawnLoc = new ArenaLocation(spawn);
        // Moving the spawn moves the whole arena's world; the spectator spot is then read in the
        // new world too.
        this.worldName = spawn.getWorld().getName();
        Bukkit.getPluginManager().callEvent(new TagArenaUpdateEvent(this));
        return true;
    }

    /**
     * Get location of the world spawn
     *
     * @return Spawn location
     */
    @Nullable public Location getSpawn() {
        if (this.spawnLoc == null || this.worldName.equals("")) return null;
        // Bukkit.getWorld returns null for an unloaded world, so the Location may have no world.
        return spawnLoc.toLocation(Bukkit.getWorld(this.worldName));
    }

    /**
     * Set the spectator spawn location
     *
     * @param spectate
     * @return false if the arena is in use
     */
    public Boolean setSpectatorSpawn(Location spectate) {
        if (this.isInUse()) return false;
        // The spectator spawn never changes worldName.
        this.spectateLoc = new ArenaLocation(spectate);
        Bukkit.getPluginManager().callEvent(new TagArenaUpdateEvent(this));
        return true;
    }

    /**
     * Get location of the spectator spawn
     *
     * @return Spectator spawn location
     */
    @Nullable public Location getSpectatorSpawn() {
        if (this.spectateLoc == null || this.worldName.equals("")) return null;
        return spectateLoc.toLocation(Bukkit.getWorld(this.worldName));
    }

    /**
     * Return true if the arena has both a spawn and spawn_spectate setting,
     * is not in setup and its world is loaded
     *
     * @return true if arena is ready to be used
     */
    public Boolean isReady() {
        // An empty worldName finds no world, so an arena with no spawn set is never ready.
        if (this.spectateLoc == null || this.spawnLoc == null || this.inSetup || Bukkit.getWorld(this.worldName) == null) return false;
        return true;
    }
    /**
     * Set the display name
     * @param n the new display name
     * @return true if successful
     */
    public Boolean setDisplayName(String n) {
        if (this.isInUse()) return false;
        this.displayName = n;
        Bukkit.getPluginManager().callEvent(new TagArenaUpdateEvent(this));
        return true;
    }
    /**
     * Get the display name
     * @return the display name or actual name if no display name
     */
    public String getDisplayName() {
        // A null or empty display name falls back to name.
        if (this.displayName == null || this.displayName.isEmpty()) return this.name;
        return displayName;
    }
    /**
     * Get the (internal) id/name of the arena
     * @return name string
     */
    public String getName() { return name; }

    /**
     * Determine whether or not this arena is being used in a game
     *
     * @return true if used in game
     */
    public Boolean isInUse() {
        for (Game g : GameManager.getGameManager().getGames()) {
            if (g.getArenaName() == null) continue;
            // Games are matched by display name, so arenas sharing a display name all count as in
            // use when one is.
            if (g.getArenaName().equals(this.getDisplayName())) return true;
        }
        return false;
    }
    /**
     * Set whether this arena is in setup/edit mode
     *
     * @param setup boolean
     */
    public void setInSetup(Boolean setup) {
        // Unlike the setters above, this runs even while the arena is in use.
        this.inSetup = setup;
        Bukkit.getPluginManager().callEvent(new TagArenaUpdateEvent(this));
    }
    /**
     * Return whether the world has been loaded yet
     *
     * @return boolean
     */
    public Boolean isWorldLoaded() {
        if (Bukkit.getWorld(this.worldName) == null) return false;
        return true;
    }
    /*
     * Get the world name
     */
    String getWorldName() { return this.worldName; }



    /**
     * Serialize into a map for file saving
     *
     * @return map of serialized arena
     */
    @Override
    @NotNull
    public Map<String, Object> serialize() {
        Map<String, Object> data = new HashMap<>();

        data.put("name", this.name);
        // dname is written even when null.
        data.put("dname", this.displayName);
        // "world" is written even when empty, i.e. before any spawn is set.
        data.put("world", this.worldName);
        if (this.spawnLoc != null) data.put("spawn", this.spawnLoc);
        if (this.spectateLoc != null) data.put("spec", this.spectateLoc);
        return data;
    }

    /**
     * Deserialize a map for a saved arena back into its object form
     *
     * @param args map of the serialized arena object
     * @return deserialized Arena object
     */
    @NotNull
    public static Arena deserialize(@NotNull Map<String, Object> args) {
        ArenaLocation spawn = null;
        ArenaLocation spec = null;
        if (args.containsKey("spawn")) spawn = (ArenaLocation) args.get("spawn");
        if (args.containsKey("spec")) spec = (ArenaLocation) args.get("spec");
        String dn = null;
        if (args.containsKey("dname")) dn = (String) args.get("dname");

        // These keys mirror serialize; a missing spawn or spec stays null.
        return new Arena((String) args.get("name"), dn, spawn, spec, (String) args.get("world"));
    }
}
