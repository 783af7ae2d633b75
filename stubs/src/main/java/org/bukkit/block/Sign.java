// Stand-in for the Spigot API (TntTag's stubs/): not the real Bukkit.
package org.bukkit.block;

import org.bukkit.Material;

public class Sign extends BlockState {
    private final String[] lines;

    Sign(Block block, Material type, String[] lines) {
        super(block, type);
        this.lines = lines;
    }

    public String[] getLines() { return lines.clone(); }
    public void setLine(int index, String line) { lines[index] = line == null ? "" : line; }

    @Override
    void write() { getWorld().store(getBlock(), getType(), lines); }
}
