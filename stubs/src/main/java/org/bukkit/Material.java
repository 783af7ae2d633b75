// Stand-in for the Spigot API (TntTag's stubs/): not the real Bukkit.
package org.bukkit;

public enum Material {
    AIR, STONE, TNT, DIAMOND, SLIME_BALL,
    LEATHER_CHESTPLATE, LEATHER_LEGGINGS, LEATHER_BOOTS, FIREWORK_ROCKET,
    FILLED_MAP, GRAY_DYE, LIME_DYE, ZOMBIE_HEAD,
    YELLOW_STAINED_GLASS_PANE, BLACK_STAINED_GLASS_PANE, LIME_STAINED_GLASS_PANE,
    OAK_SIGN,
    // 1.12 names
    MAP, STAINED_GLASS_PANE, INK_SACK, SKULL_ITEM, FIREWORK, SIGN_POST;

    /**
     * Unlike Bukkit's matchMaterial, this one does not remove a "minecraft:" prefix.
     */
    public static Material matchMaterial(String name) {
        try {
            return valueOf(name.trim().toUpperCase(java.util.Locale.ROOT).replace(' ', '_'));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
