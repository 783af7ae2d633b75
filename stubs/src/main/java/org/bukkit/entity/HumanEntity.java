// Stand-in for the Spigot API (TntTag's stubs/): not the real Bukkit.
package org.bukkit.entity;

import java.util.UUID;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;

public class HumanEntity extends Entity implements InventoryHolder {
    private final String name;
    private final PlayerInventory inventory = new PlayerInventory(this);
    private InventoryView open;
    private GameMode gameMode = GameMode.SURVIVAL;

    public HumanEntity(String name, UUID uuid, Location location) {
        super(uuid, location);
        this.name = name;
    }

    public String getName() { return name; }
    @Override public PlayerInventory getInventory() { return inventory; }
    public GameMode getGameMode() { return gameMode; }

    public void setGameMode(GameMode mode) {
        if (mode == null) throw new IllegalArgumentException("Mode cannot be null");
        gameMode = mode;
    }

    /** The open inventory's view, or the player's own inventory's view when none is open. */
    public InventoryView getOpenInventory() { return open != null ? open : new InventoryView(this, inventory); }
    public boolean hasOpenInventory() { return open != null; }

    /**
     * No InventoryOpenEvent fires here, so nothing can cancel the open.
     */
    public InventoryView openInventory(Inventory inv) {
        open = new InventoryView(this, inv);
        return open;
    }

    /**
     * No InventoryCloseEvent fires here, unlike CraftBukkit; the view is simply dropped.
     */
    public void closeInventory() { open = null; }
}
