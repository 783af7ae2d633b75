// Stand-in for the Spigot API (TntTag's stubs/): not the real Bukkit.
package org.bukkit.potion;

public enum PotionEffectType {
    SPEED,
    INVISIBILITY, BLINDNESS;

    public String getName() { return name(); }

    public static PotionEffectType getByName(String name) {
        try {
            return valueOf(name.toUpperCase(java.util.Locale.ROOT));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
