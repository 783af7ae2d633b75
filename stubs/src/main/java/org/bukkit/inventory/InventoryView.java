// Stand-in for the Spigot API (TntTag's stubs/): not the real Bukkit.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

public class InventoryView {
    private final HumanEntity player;
    /**
     * Holds no bottom inventory, unlike Bukkit's view.
     */
    private final Inventory top;
    private final String title;

    public InventoryView(HumanEntity player, Inventory top) {
        this.player = player;
        this.top = top;
        this.title = top.title;
    }

    public HumanEntity getPlayer() { return player; }
    public Inventory getTopInventory() { return top; }
    public String getTitle() { return title; }
}
