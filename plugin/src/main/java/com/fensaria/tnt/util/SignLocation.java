package com.fensaria.tnt.util;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.util.NumberConversions;
import org.jetbrains.annotations.NotNull;

/**
 * The place of a join sign: its world's name and its block's coordinates.
 */
public class SignLocation implements ConfigurationSerializable {

	/**
	 * The world is kept by name and not as a World, so an entry can be stored and read back while
	 * its world is unloaded.
	 */
	private final String world;
	private final int x, y, z;

	public SignLocation(@NotNull Location loc) {
		this(loc.getWorld().getName(), loc.getBlockX(), loc.getBlockY(), loc.getBlockZ());
	}

	private SignLocation(String world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/**
	 * @return true if the sign's world is loaded
	 */
	public boolean isWorldLoaded() {
		return Bukkit.getWorld(world) != null;
	}

	/**
	 * @return the sign's Location, in its world if that is loaded
	 */
	@NotNull
	public Location getLocation() {
		// The world is null when it is not loaded. The coordinates give the block's corner.
		return new Location(Bukkit.getWorld(world), x, y, z);
	}

	@NotNull
	@Override
	public Map<String, Object> serialize() {
		Map<String, Object> data = new HashMap<>();
		data.put("world", world);
		data.put("x", x);
		data.put("y", y);
		data.put("z", z);
		return data;
	}

	@NotNull
	public static SignLocation deserialize(@NotNull Map<String, Object> args) {
		// Numbers read back as any numeric type are converted to int.
		return new SignLocation((String) args.get("world"), NumberConversions.toInt(args.get("x")),
				NumberConversions.toInt(args.get("y")), NumberConversions.toInt(args.get("z")));
	}
}
