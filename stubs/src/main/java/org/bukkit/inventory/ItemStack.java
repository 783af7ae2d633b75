// Stand-in for the Spigot API (TntTag's stubs/): not the real Bukkit.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;
import org.bukkit.Material;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.bukkit.util.NumberConversions;

public class ItemStack implements ConfigurationSerializable, Cloneable {
    private Material type;
    private int amount;
    private short damage;
    private ItemMeta meta;

    public ItemStack(Material type) { this(type, 1); }
    public ItemStack(Material type, int amount) { this(type, amount, (short) 0); }

    public ItemStack(Material type, int amount, short damage) {
        if (type == null) throw new IllegalArgumentException("Material cannot be null");
        this.type = type;
        this.amount = amount;
        this.damage = damage;
    }

    public Material getType() { return type; }
    public int getAmount() { return amount; }
    public short getDurability() { return damage; }
    public boolean hasItemMeta() { return meta != null && !meta.serialize().isEmpty(); }

    /** A copy of the meta, of the kind that fits the type; null for AIR. */
    public ItemMeta getItemMeta() {
        if (type == Material.AIR) return null;
        return meta != null ? meta.clone() : newMeta(type);
    }

    public boolean setItemMeta(ItemMeta m) {
        meta = m == null ? null : m.clone();
        return true;
    }

    private static ItemMeta newMeta(Material type) {
        if (type.name().startsWith("LEATHER_")) return new LeatherArmorMeta();
        if (type == Material.FIREWORK_ROCKET || type == Material.FIREWORK) return new FireworkMeta();
        return new ItemMeta();
    }

    @Override
    public ItemStack clone() {
        try {
            ItemStack s = (ItemStack) super.clone();
            if (meta != null) s.meta = meta.clone();
            return s;
        } catch (CloneNotSupportedException e) {
            throw new Error(e);
        }
    }

    @Override
    public Map<String, Object> serialize() {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("type", type.name());
        if (amount != 1) m.put("amount", amount);
        if (damage != 0) m.put("damage", damage);
        // The meta goes in as a plain map, where Bukkit puts the ItemMeta object itself for the
        // configuration layer to serialize.
        if (hasItemMeta()) m.put("meta", meta.serialize());
        return m;
    }

    @SuppressWarnings("unchecked")
    public static ItemStack deserialize(Map<String, Object> args) {
        ItemStack s = new ItemStack(Material.valueOf((String) args.get("type")),
                args.containsKey("amount") ? NumberConversions.toInt(args.get("amount")) : 1,
                (short) NumberConversions.toInt(args.get("damage")));
        // Meta is read only as a nested map; any other value, such as the ItemMeta object Bukkit
        // accepts, is ignored.
        if (args.get("meta") instanceof Map) {
            ItemMeta m = newMeta(s.type);
            m.deserialize((Map<String, Object>) args.get("meta"));
            s.meta = m;
        }
        return s;
    }
}
