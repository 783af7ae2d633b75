// Stand-in for the Spigot API (TntTag's stubs/): not the real Bukkit.
package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.World;

/** A snapshot of a block; update() writes it back while the block still has the snapshot's type. */
public class BlockState {
    private final Block block;
    private final Material type;

    BlockState(Block block, Material type) {
        this.block = block;
        this.type = type;
    }

    public Block getBlock() { return block; }
    public Material getType() { return type; }
    public World getWorld() { return block.getWorld(); }

    public boolean update() {
        if (block.getType() != type) return false;
        write();
        return true;
    }

    void write() {}
}
