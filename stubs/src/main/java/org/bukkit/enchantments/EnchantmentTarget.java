// Stand-in for the Spigot API (TntTag's stubs/): not the real Bukkit.
package org.bukkit.enchantments;

public enum EnchantmentTarget { ALL, ARMOR, ARMOR_FEET, ARMOR_LEGS, ARMOR_TORSO, ARMOR_HEAD, WEAPON, TOOL, BOW, FISHING_ROD, BREAKABLE, WEARABLE, TRIDENT, CROSSBOW }
