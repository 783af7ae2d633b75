// Stand-in for the Spigot API (TntTag's stubs/): not the real Bukkit.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public class Block {
    private final World world;
    private final int x, y, z;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() { return world; }
    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }
    public Location getLocation() { return new Location(world, x, y, z); }
    public Material getType() { return world.typeAt(this); }
    public void setType(Material type) { world.store(this, type, null); }

    /**
     * Only sign types get a state class of their own here; Bukkit also gives other block entities,
     * such as chests, their own state classes.
     */
    public BlockState getState() {
        Material t = getType();
        return t.name().contains("SIGN") ? new Sign(this, t, world.linesAt(this)) : new BlockState(this, t);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Block)) return false;
        Block b = (Block) o;
        return b.x == x && b.y == y && b.z == z && b.world.getName().equals(world.getName());
    }

    @Override
    public int hashCode() { return ((world.getName().hashCode() * 31 + x) * 31 + y) * 31 + z; }
}
