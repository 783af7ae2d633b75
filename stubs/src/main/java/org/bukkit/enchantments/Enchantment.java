// Stand-in for the Spigot API (TntTag's stubs/): not the real Bukkit.
package org.bukkit.enchantments;

import java.util.LinkedHashMap;
import java.util.Map;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;

/** Registered by key (1.13+ style) or by numeric id (1.12 style); registrations close when the server starts. */
public abstract class Enchantment {
    private static final Map<String, Enchantment> registry = new LinkedHashMap<String, Enchantment>();
    private static boolean acceptingNew = true;
    private final NamespacedKey key;
    private final int id;

    protected Enchantment(NamespacedKey key) {
        this.key = key;
        this.id = -1;
    }

    protected Enchantment(int id) {
        this.key = null;
        this.id = id;
    }


    public abstract String getName();
    public abstract int getMaxLevel();
    public abstract int getStartLevel();
    public abstract EnchantmentTarget getItemTarget();
    public abstract boolean isTreasure();
    public abstract boolean isCursed();
    public abstract boolean conflictsWith(Enchantment other);
    public abstract boolean canEnchantItem(ItemStack item);

    /** The key ("ns:key"), or "#id" for an enchantment made from an id. */
    public String registryName() { return key != null ? key.toString() : "#" + id; }

    public static void registerEnchantment(Enchantment enchantment) {
        if (registry.containsKey(enchantment.registryName())) throw new IllegalArgumentException("Cannot set already-set enchantment");
        if (!acceptingNew) throw new IllegalStateException("No longer accepting new enchantments (can only be done by the server implementation)");
        registry.put(enchantment.registryName(), enchantment);
    }

    public static void stopAcceptingRegistrations() { acceptingNew = false; }

    public static Enchantment byRegistryName(String name) { return registry.get(name); }

    /** Server start: a fresh registry that accepts registrations until stopAcceptingRegistrations(). */
    public static void resetRegistry() {
        registry.clear();
        acceptingNew = true;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Enchantment && ((Enchantment) o).registryName().equals(registryName());
    }

    @Override
    public int hashCode() { return registryName().hashCode(); }
}
