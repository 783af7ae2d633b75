// Stand-in for the Spigot API (TntTag's stubs/): not the real Bukkit.
package org.bukkit.inventory.meta;

import java.util.LinkedHashMap;
import java.util.Map;
import org.bukkit.enchantments.Enchantment;

/**
 * A concrete class with only a display name, enchantments and the unbreakable flag, where Bukkit's
 * ItemMeta is an interface whose server implementation also holds lore, flags and more.
 */
public class ItemMeta implements Cloneable {
    private String displayName;
    private LinkedHashMap<Enchantment, Integer> enchants = new LinkedHashMap<Enchantment, Integer>();
    private boolean unbreakable;

    public void setDisplayName(String name) { displayName = name; }

    public boolean addEnchant(Enchantment e, int level, boolean ignoreLevelRestriction) {
        if (!ignoreLevelRestriction && (level < e.getStartLevel() || level > e.getMaxLevel())) return false;
        Integer old = enchants.put(e, level);
        return old == null || old != level;
    }

    public void setUnbreakable(boolean u) { unbreakable = u; }

    @Override
    @SuppressWarnings("unchecked")
    public ItemMeta clone() {
        try {
            ItemMeta m = (ItemMeta) super.clone();
            m.enchants = (LinkedHashMap<Enchantment, Integer>) enchants.clone();
            return m;
        } catch (CloneNotSupportedException e) {
            throw new Error(e);
        }
    }

    /** Stand-in internals: the meta as plain values (ItemStack's serialized "meta"). */
    public Map<String, Object> serialize() {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        if (displayName != null) m.put("display-name", displayName);
        if (!enchants.isEmpty()) {
            Map<String, Object> e = new LinkedHashMap<String, Object>();
            for (Map.Entry<Enchantment, Integer> en : enchants.entrySet()) e.put(en.getKey().registryName(), en.getValue());
            m.put("enchants", e);
        }
        if (unbreakable) m.put("Unbreakable", true);
        return m;
    }

    @SuppressWarnings("unchecked")
    public void deserialize(Map<String, Object> m) {
        displayName = (String) m.get("display-name");
        unbreakable = Boolean.TRUE.equals(m.get("Unbreakable"));
        Map<String, Object> e = (Map<String, Object>) m.get("enchants");
        if (e != null) for (Map.Entry<String, Object> en : e.entrySet()) {
            Enchantment ench = Enchantment.byRegistryName(en.getKey());
            if (ench == null) System.out.println("[WARNING] Unknown enchantment " + en.getKey() + " dropped from an item");
            else enchants.put(ench, ((Number) en.getValue()).intValue());
        }
    }
}
