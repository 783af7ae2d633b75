package com.fensaria.tnt.arena;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.util.NumberConversions;
import org.jetbrains.annotations.NotNull;

/**
 * A spot in an arena: the coordinates and facing of a Location without its world,
 * so that it can be placed in any world, such as each fresh copy of an {@link ArenaWorld}.
 */
public class ArenaLocation implements ConfigurationSerializable {

	/**
	 * The fields are final, so a spot never changes; setting a spawn replaces the whole object.
	 */
	private final double x, y, z;
	private final float yaw, pitch;

	public ArenaLocation(@NotNull Location loc) {
		this(loc.getX(), loc.getY(), loc.getZ(), loc.getYaw(), loc.getPitch());
	}

	private ArenaLocation(double x, double y, double z, float yaw, float pitch) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.yaw = yaw;
		this.pitch = pitch;
	}

	/**
	 * @param world the world to place this spot in
	 * @return the Location of this spot in the given world
	 */
	@NotNull
	public Location toLocation(World world) {
		// The world may be null; the Location then has no world.
		return new Location(world, x, y, z, yaw, pitch);
	}

	@NotNull
	@Override
	public Map<String, Object> serialize() {
		// These keys must match the ones read back in deserialize.
		Map<String, Object> data = new HashMap<>();
		data.put("x", x);
		data.put("y", y);
		data.put("z", z);
		data.put("yaw", yaw);
		data.put("pitch", pitch);
		return data;
	}

	@NotNull
	public static ArenaLocation deserialize(@NotNull Map<String, Object> args) {
		// YAML may hand back a Double where a float was saved; NumberConversions accepts any
		// Number, so yaw and pitch still read as floats.
		return new ArenaLocation(NumberConversions.toDouble(args.get("x")), NumberConversions.toDouble(args.get("y")),
				NumberConversions.toDouble(args.get("z")), NumberConversions.toFloat(args.get("yaw")),
				NumberConversions.toFloat(args.get("pitch")));
	}
}
