// Stand-in for the Spigot API (TntTag's stubs/): not the real Bukkit.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

/**
 * Discards the drop; Bukkit's event keeps it for getItemDrop.
 */
public class PlayerDropItemEvent extends PlayerEvent implements Cancellable {
    private static final HandlerList handlers = new HandlerList();
    public static HandlerList getHandlerList() { return handlers; }
    private boolean cancel;
    public boolean isCancelled() { return cancel; }
    public void setCancelled(boolean c) { cancel = c; }

    public PlayerDropItemEvent(Player player, ItemStack drop) {
        super(player);
    }
}
