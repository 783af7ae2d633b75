// Stand-in for the Spigot API (TntTag's stubs/): not the real Bukkit.
package org.bukkit.inventory.meta;

import java.util.Map;
import org.bukkit.Color;

public class LeatherArmorMeta extends ItemMeta {
    private Color color;

    public void setColor(Color c) { color = c; }

    @Override
    public LeatherArmorMeta clone() { return (LeatherArmorMeta) super.clone(); }

    @Override
    public Map<String, Object> serialize() {
        Map<String, Object> m = super.serialize();
        // Stores the colour as a packed RGB int, where Bukkit stores a Color object.
        if (color != null) m.put("color", color.asRGB());
        return m;
    }

    @Override
    public void deserialize(Map<String, Object> m) {
        super.deserialize(m);
        if (m.get("color") instanceof Number) color = Color.fromRGB(((Number) m.get("color")).intValue());
    }
}
