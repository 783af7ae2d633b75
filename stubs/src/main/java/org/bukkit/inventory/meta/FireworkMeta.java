// Stand-in for the Spigot API (TntTag's stubs/): not the real Bukkit.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import org.bukkit.FireworkEffect;

public class FireworkMeta extends ItemMeta {
    private List<FireworkEffect> effects = new ArrayList<FireworkEffect>();
    private int power = 1;

    public void addEffects(FireworkEffect... e) { effects.addAll(Arrays.asList(e)); }

    public void setPower(int p) {
        if (p < 0 || p > 127) throw new IllegalArgumentException("Power cannot be less than zero or greater than 127");
        power = p;
    }

    @Override
    public FireworkMeta clone() {
        FireworkMeta m = (FireworkMeta) super.clone();
        m.effects = new ArrayList<FireworkEffect>(effects);
        return m;
    }

    @Override
    public Map<String, Object> serialize() {
        // Only the power is written here, so added effects are lost on a serialize/deserialize
        // round trip, unlike Bukkit, which also serializes the effects.
        Map<String, Object> m = super.serialize();
        m.put("power", power);
        return m;
    }

    @Override
    public void deserialize(Map<String, Object> m) {
        super.deserialize(m);
        if (m.get("power") instanceof Number) power = ((Number) m.get("power")).intValue();
    }
}
