// Stand-in for the Spigot API (TntTag's stubs/): not the real Bukkit.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;

/** 36 slots (0-8 the hotbar), the held hotbar slot and four armour slots (boots, leggings, chestplate, helmet). */
public class PlayerInventory extends Inventory {
    private final ItemStack[] armor = new ItemStack[4];
    private int held;

    /**
     * Holds no off-hand slot, unlike Bukkit's PlayerInventory from 1.9 on.
     */
    public PlayerInventory(HumanEntity owner) { super(owner, 36, "Crafting"); }

    public int getHeldItemSlot() { return held; }

    public void setHeldItemSlot(int slot) {
        if (slot < 0 || slot > 8) throw new IllegalArgumentException("Slot is not between 0 and 8 inclusive");
        held = slot;
    }

    public ItemStack getBoots() { return armor[0]; }
    public ItemStack getLeggings() { return armor[1]; }
    public ItemStack getChestplate() { return armor[2]; }
    public ItemStack getHelmet() { return armor[3]; }
    public void setBoots(ItemStack s) { armor[0] = copy(s); }
    public void setLeggings(ItemStack s) { armor[1] = copy(s); }
    public void setChestplate(ItemStack s) { armor[2] = copy(s); }
    public void setHelmet(ItemStack s) { armor[3] = copy(s); }

    public ItemStack[] getArmorContents() {
        ItemStack[] c = new ItemStack[4];
        for (int i = 0; i < 4; i++) c[i] = copy(armor[i]);
        return c;
    }

    public void setArmorContents(ItemStack[] items) {
        if (items.length > 4) throw new IllegalArgumentException("Invalid inventory size; expected 4 or less");
        for (int i = 0; i < 4; i++) armor[i] = i < items.length ? copy(items[i]) : null;
    }

    @Override
    public void clear() {
        super.clear();
        for (int i = 0; i < 4; i++) armor[i] = null;
    }

    @Override
    public void remove(Material material) {
        super.remove(material);
        for (int i = 0; i < 4; i++) if (armor[i] != null && armor[i].getType() == material) armor[i] = null;
    }
}
