// Stand-in for the Spigot API (TntTag's stubs/): not the real Bukkit.
package org.bukkit.event.entity;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

/**
 * Extends EntityEvent directly, not EntityDeathEvent, so there are no drops or experience and no
 * setDeathMessage.
 */
public class PlayerDeathEvent extends EntityEvent {
    private static final HandlerList handlers = new HandlerList();
    public static HandlerList getHandlerList() { return handlers; }
    private String deathMessage;

    public PlayerDeathEvent(Player player, String deathMessage) {
        super(player);
        this.deathMessage = deathMessage;
    }

    @Override public Player getEntity() { return (Player) entity; }
    public String getDeathMessage() { return deathMessage; }
}
