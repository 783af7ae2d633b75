package com.fensaria.tnt.arena;

import com.fensaria.tnt.event.TagArenaUpdateEvent;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An Arena object represents a place in which a game can be played.
 * 
 * <p>
 * Arenas can be stored as single Arenas where the player chooses a specific arena
 * by name or in an ArenaWorld where the player is asked what world they will play in.
 * </p>
 * 
 * <p>
 * Arenas can obtain unique instance states to determine if the arena can be played in.
 * Use {@link #getStatus()} to retrieve this arena states to get information pertaining to this arena.
 * </p>
 * 
 * @see ArenaWorld
 */
public class Arena implements ConfigurationSerializable {
	
	/**
	 * This arena instance status state
	 */
	public enum ArenaStatus { READY, NO_SPAWN, NO_WORLD, IN_USE, SETUP }
	
	/**
	 * Fetched when the arena is constructed, so the ArenaManager must be obtainable by then.
	 */
	protected final ArenaManager ArenaMan = ArenaManager.getArenaManager();
	
	protected final String name;
	protected String displayName = null;
	protected ArenaLocation mainSpawn;
	protected ArenaLocation spectatorSpawn;
	
	/**
	 * An empty name means no world yet. getSpawn and getSpectatorSpawn then return null.
	 */
	private String worldName = "";
	protected Boolean inSetup = false;
	
	/**
	 * Instantiates instance of an Arena.
	 * @param name the unique name of the arena
	 * @param display a "player friendly" name added by {@link #setDisplayName(String)}
	 * @param spawn the main spawn of the arena
	 * @param spectate the spectator spawn of the arena
	 * @see #setDisplayName(String)
	 */
	protected Arena(@NotNull String name, String display, @Nullable Location spawn, @Nullable Location spectate) {
		this.name = name;
		// Only the main spawn decides the world. The spectator spawn's own world is not kept.
		if (spawn != null) {
			mainSpawn = new ArenaLocation(spawn);
			worldName = spawn.getWorld().getName();
		}
		if (spectate != null) {
			spectatorSpawn = new ArenaLocation(spectate);
		}
		displayName = display;
	}
	
	/**
	 * This constructor is used when deserializing an instance of an Arena.
	 * @param name the unique name of the arena
	 * @param display a "player friendly" name added by {@link #setDisplayName(String)}
	 * @param spawn the main spawn of the arena
	 * @param spectate the spectator spawn of the arena
	 * @param world the name of the world to be loaded
	 * @see #setDisplayName(String)
	 * @see #deserialize(Map)
	 */
	private Arena(@NotNull String name, String display, @Nullable ArenaLocation spawn, @Nullable ArenaLocation spectate, String world) {
		this.name = name;
		// The spawns are taken as they are. Their world comes from the separate world name.
		mainSpawn = spawn;
		spectatorSpawn = spectate;
		worldName = world;
		displayName = display;
	}
	
	/**
	 * Use when setting the main spawn of this arena.
	 * @param spawn the new spawn
	 * @return true if successful, false if arena is in use
	 * @see #getSpawn()
	 */
	public Boolean setSpawn(Location spawn) {
		// Every setter refuses changes while a game uses the arena, and fires TagArenaUpdateEvent
		// after a change.
		if (getStatus() == ArenaStatus.IN_USE) {
			return false;
		}
		mainSpawn = new ArenaLocation(spawn);
		// Setting the main spawn moves the whole arena to that world. The spectator spawn is then
		// resolved there too.
		worldName = spawn.getWorld().getName();
		Bukkit.getPluginManager().callEvent(new TagArenaUpdateEvent(this));
		return true;
	}
	
	/**
	 * Use to get the main spawn of this arena.
	 * @return the main spawn
	 * @see #setSpawn(Location)
	 */
	@Nullable
	public Location getSpawn() {
		if (mainSpawn != null && !worldName.equals("")) {
			return mainSpawn.toLocation(Bukkit.getWorld(worldName));
		} else {
			return null;
		}
	}
	
	/**
	 * Use when setting the spectator spawn of this arena.
	 * @param spectate the new spawn
	 * @return true if successful, false if arena is in use
	 * @see #getSpectatorSpawn()
	 */
	public Boolean setSpectatorSpawn(Location spectate) {
		if (getStatus() == ArenaStatus.IN_USE) {
			return false;
		}
		// Does not change worldName, so the spectator spawn is always placed in the main spawn's
		// world.
		spectatorSpawn = new ArenaLocation(spectate);
		Bukkit.getPluginManager().callEvent(new TagArenaUpdateEvent(this));
		return true;
	}
	
	/**
	 * Use to get the spectator spawn of this arena.
	 * @return the spectator spawn
	 * @see #setSpectatorSpawn(Location)
	 */
	@Nullable
	public Location getSpectatorSpawn() {
		if (spectatorSpawn != null && !worldName.equals("")) {
			return spectatorSpawn.toLocation(Bukkit.getWorld(worldName));
		} else {
			return null;
		}
	}
	
	/**
	 * Use to get an instance of this Arenas current state.
	 * @return arenas state, ready to be played, in use, no spawns set, world not loaded, or in setup
	 * @see ArenaStatus
	 */
	public ArenaStatus getStatus() {
		// Checks run in order SETUP, NO_SPAWN, NO_WORLD, IN_USE. An arena in setup is never
		// reported as in use, and isGameUsingArena is only asked once spawns and world are
		// present.
		ArenaStatus retValue = ArenaStatus.READY;
		if (inSetup) {
			retValue = ArenaStatus.SETUP;
		} else if (spectatorSpawn == null || mainSpawn == null) {
			retValue = ArenaStatus.NO_SPAWN;
		} else if (Bukkit.getWorld(worldName) == null) {
			retValue = ArenaStatus.NO_WORLD;
		} else if (ArenaMan.isGameUsingArena(this)) {
			retValue = ArenaStatus.IN_USE;
		}
		return retValue;
	}
	
	/**
	 * Use to set the display name of the arena.
	 * @param n the new display name
	 * @return true if successful, false if arena is in use
	 * @see #getDisplayName()
	 */
	public Boolean setDisplayName(String n) {
		if (getStatus() == ArenaStatus.IN_USE) {
			return false;
		}
		displayName = n;
		Bukkit.getPluginManager().callEvent(new TagArenaUpdateEvent(this));
		return true;
	}
	
	/**
	 * Use to get the name of the arena used to identify friendly purpose.
	 * <p>
	 * If no display name is set, 'getName()' is returned.
	 * </p>
	 * @return the friendly arena name
	 * @see #setDisplayName(String)
	 */
	public String getDisplayName() {
		// Both null and empty display names fall back to the unique name.
		if (displayName != null && !displayName.isEmpty()) {
			return displayName;
		}
		return name;
	}
	
	/**
	 * Use to get the unique name of the arena.
	 * <p>
	 * <b>Note:</b> You can not change the unique name of an Arena. Use {@link #setDisplayName(String)} to change how the arena will be chosen.
	 * </p>
	 * @return the unique name of the arena
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * Use to set the state of this instance to indicate if the arena is in setup.
	 * <p>
	 * <b>Note:</b> When this method is called it will dispatch a TagArenaUpdateEvent.
	 * </p>
	 * @param setup true if in setup
	 */
	public void setInSetup(Boolean setup) {
		// Fires the update event on every call, even when the value does not change.
		inSetup = setup;
		Bukkit.getPluginManager().callEvent(new TagArenaUpdateEvent(this));
	}
	
	/**
	 * For internal use since file io is managed for workable Arenas in
	 * {@link ArenaManager}.
	 * 
	 * @return the name of the world this arena is in
	 */
	String getWorldName() {
		return worldName;
	}

	@NotNull
	@Override
	public Map<String, Object> serialize() {
		Map<String, Object> data = new HashMap<>();
		data.put("name", name);
		// The display name may be null. deserialize passes it through as it is.
		data.put("dname", displayName);
		data.put("world", worldName);
		// Unset spawns are left out of the map, and deserialize reads a missing key as null.
		if (mainSpawn != null) {
			data.put("spawn", mainSpawn);
		}
		if (spectatorSpawn != null) {
			data.put("spec", spectatorSpawn);
		}
		return data;
	}

	/**
	 * Used to convert stored data from file.
	 * 
	 * @param args
	 *            The data to load as an Arena.
	 * @return An Arena with all defined data.
	 */
	@NotNull
	public static Arena deserialize(@NotNull Map<String, Object> args) {
		ArenaLocation spawn = args.containsKey("spawn") ? (ArenaLocation) args.get("spawn") : null;
		ArenaLocation spec = args.containsKey("spec") ? (ArenaLocation) args.get("spec") : null;
		String dn = args.containsKey("dname") ? (String) args.get("dname") : null;
		// The setup flag is not stored, so loaded arenas always start outside setup mode.
		return new Arena((String) args.get("name"), dn, spawn, spec, (String) args.get("world"));
	}

}
