/*
 * Represents an arena whose map is a stored world folder, named by the arena name, rather than a
 * spot in an existing world. A saved template holds only spawn and spectator offsets and no world.
 * initNew asks WorldLoader to copy and load a fresh world, then returns a second ArenaWorld bound
 * to that copy, so the no-argument getters give locations only on bound instances. The
 * World-taking getters place the same offsets in any world passed in. Readiness is judged from the
 * template folder on disk, not from a loaded world.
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
    /**
     * Template folders are looked up here by the arena name, and isReady scans this folder on
     * every call.
     */
    private final File wFolder = new File("plugins/TntTag/worlds");
    private World world = null;
    /**
     * Passing null locations to the parent leaves its worldName empty, so the inherited world-name
     * checks go unused. The ArenaLocation objects are stored as given, not copied, which lets
     * initNew share them with the template.
     */
    protected ArenaWorld(String worldName, String displayName, @Nullable ArenaLocation spawn, @Nullable ArenaLocation spectate, @Nullable World w) {
        super(worldName, displayName, null, null);
        this.spawnLoc = spawn;
        this.spectateLoc = spectate;
        this.world = w;
    }
    @Override
    public Boolean setSpawn(Location spawn) {
        // Unlike the parent, no world name is recorded; the location is kept as offsets to be
        // placed later in whatever world a copy provides.
        if (this.isInUse()) return false;
        this.spawnLoc = new ArenaLocation(spawn);
        Bukkit.getPluginManager().callEvent(new TagArenaUpdateEvent(this));
        return true;
    }
    @Override
    public Boolean setSpectatorSpawn(Location spawn) {
        if (this.isInUse()) return false;
        this.spectateLoc = new ArenaLocation(spawn);
        Bukkit.getPluginManager().callEvent(new TagArenaUpdateEvent(this));
        return true;
    }
    @Override
    @Nullable
    public Location getSpawn() {
        // Gives null on a template built by deserialize, whose world is null; only instances built
        // by initNew carry a world.
        if (this.spawnLoc == null || this.world == null) return null;
        return this.spawnLoc.toLocation(world);
    }
    @Nullable
    public Location getSpawn(World world) {
        // Places the stored spawn in the caller's world, so a template can be used with any loaded
        // copy; only a missing spawn gives null.
        if (this.spawnLoc == null) return null;
        return this.spawnLoc.toLocation(world);
    }
    @Override
    @Nullable
    public Location getSpectatorSpawn() {
        if (this.spectateLoc == null || this.world == null) return null;
        return this.spectateLoc.toLocation(world);
    }
    @Nullable
    public Location getSpectatorSpawn(World world) {
        if (this.spectateLoc == null) return null;
        return this.spectateLoc.toLocation(world);
    }
    @Override
    public Boolean isReady() {
        // the lobby only needs a spawn, no spectator spawn
        if (this.name.equals("lobby")) {
            // The lobby counts as ready with just a spawn, once a template folder with exactly its
            // name exists and setup mode is off.
            for (File folder : wFolder.listFiles())
                if (folder.isDirectory() && folder.getName().equals(this.name)) {
                    if (this.spawnLoc == null || this.inSetup) return false;
                    return true;
        }
        return false;
        }
        // Other arenas need both spawns, a matching template folder and setup mode off. Unlike the
        // parent's check, no world has to be loaded yet.
        for (File folder : wFolder.listFiles())
            if (folder.isDirectory() && folder.getName().equals(this.name)) {
                if (this.spectateLoc == null || this.spawnLoc == null || this.inSetup)
                    return false;
                return true;

            }
        return false;
    }
    @NotNull
    ArenaWorld initNew() {
        // Returns a new object rather than changing this one, so the template keeps a null world.
        // The new object's world is null if WorldLoader cannot copy or load the folder.
        World w = WorldLoader.getWorldLoader().loadNewCopy(this.getName());
        return new ArenaWorld(this.name, this.displayName, this.spawnLoc, this.spectateLoc, w);
    }
    @Nullable
    public World getWorld() { return this.world; }
    /**
     * Serialize into a map for file saving
     *
     * @return map of serialized arena
     */
    @Override
    @NotNull
    public Map<String, Object> serialize() {
        // No world key is written, because the bound world is a per-game copy; deserialize
        // therefore always yields a template with a null world.
        Map<String, Object> data = new HashMap<>();

        data.put("name", this.name);
        data.put("dname", this.displayName);
        if (this.spawnLoc != null) data.put("spawn", this.spawnLoc);
        if (this.spectateLoc != null) data.put("spec", this.spectateLoc);
        return data;
    }

    /**
     * Deserialize a map for a saved arena back into its object form
     *
     * @param args map of the serialized arena object
     * @return deserialized ArenaWorld object
     */
    @NotNull
    public static ArenaWorld deserialize(@NotNull Map<String, Object> args) {
        ArenaLocation spawn = null;
        ArenaLocation spec = null;
        if (args.containsKey("spawn")) spawn = (ArenaLocation) args.get("spawn");
        if (args.containsKey("spec")) spec = (ArenaLocation) args.get("spec");
        String dn = null;
        if (args.containsKey("dname")) dn = (String) args.get("dname");

        return new ArenaWorld((String) args.get("name"), dn, spawn, spec, null);
    }
}
