// Stand-in for the Spigot API (TntTag's stubs/): not the real Bukkit.
package org.bukkit.inventory;

import org.bukkit.Material;

/** Slots hold copies of the stacks put in; empty slots are null. */
public class Inventory {
    final String title;
    final ItemStack[] items;

    /**
     * The holder argument is discarded, whereas Bukkit's inventory keeps it for getHolder.
     */
    public Inventory(InventoryHolder holder, int size, String title) {
        this.items = new ItemStack[size];
        this.title = title;
    }

    public int getSize() { return items.length; }
    public ItemStack getItem(int slot) { return items[slot]; }
    public void setItem(int slot, ItemStack item) { items[slot] = copy(item); }
    public void clear(int slot) { items[slot] = null; }

    public void clear() {
        for (int i = 0; i < items.length; i++) items[i] = null;
    }

    public ItemStack[] getContents() {
        ItemStack[] c = new ItemStack[items.length];
        for (int i = 0; i < c.length; i++) c[i] = copy(items[i]);
        return c;
    }

    public void setContents(ItemStack[] contents) {
        if (contents.length > items.length) throw new IllegalArgumentException("Invalid inventory size; expected " + items.length + " or less");
        for (int i = 0; i < items.length; i++) items[i] = i < contents.length ? copy(contents[i]) : null;
    }

    public void remove(Material material) {
        for (int i = 0; i < items.length; i++) if (items[i] != null && items[i].getType() == material) items[i] = null;
    }

    public int firstEmpty() {
        for (int i = 0; i < items.length; i++) if (items[i] == null) return i;
        return -1;
    }

    static ItemStack copy(ItemStack s) { return s == null || s.getType() == Material.AIR ? null : s.clone(); }
}
