// Stand-in for the Spigot API (TntTag's stubs/): not the real Bukkit.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event implements Cancellable {
    private static final HandlerList handlers = new HandlerList();
    public static HandlerList getHandlerList() { return handlers; }
    private boolean cancel;
    public boolean isCancelled() { return cancel; }
    public void setCancelled(boolean c) { cancel = c; }
    private final InventoryView view;
    private final int slot;
    private final ItemStack current;

    public InventoryClickEvent(InventoryView view, int slot, ItemStack current) {
        this.view = view;
        this.slot = slot;
        this.current = current;
    }

    public InventoryView getView() { return view; }
    public HumanEntity getWhoClicked() { return view.getPlayer(); }
    public int getSlot() { return slot; }
    /**
     * Returns the item given to the constructor rather than reading the view's slot, as Bukkit
     * does for slots inside the window.
     */
    public ItemStack getCurrentItem() { return current; }
}
