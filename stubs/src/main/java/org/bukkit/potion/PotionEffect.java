// Stand-in for the Spigot API (TntTag's stubs/): not the real Bukkit.
package org.bukkit.potion;

import java.util.LinkedHashMap;
import java.util.Map;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.util.NumberConversions;

/** Duration in ticks; Integer.MAX_VALUE is endless. */
public class PotionEffect implements ConfigurationSerializable {
    private final PotionEffectType type;
    private final int duration, amplifier;

    public PotionEffect(PotionEffectType type, int duration, int amplifier) {
        if (type == null) throw new IllegalArgumentException("effect type cannot be null");
        this.type = type;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public PotionEffectType getType() { return type; }
    public int getDuration() { return duration; }
    public int getAmplifier() { return amplifier; }

    @Override
    public Map<String, Object> serialize() {
        // Writes only type, duration and amplifier, where Bukkit also writes the ambient, particle
        // and icon flags.
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("effect", type.getName());
        m.put("duration", duration);
        m.put("amplifier", amplifier);
        return m;
    }

    public static PotionEffect deserialize(Map<String, Object> m) {
        return new PotionEffect(PotionEffectType.getByName((String) m.get("effect")), NumberConversions.toInt(m.get("duration")), NumberConversions.toInt(m.get("amplifier")));
    }
}
