// Stand-in for the Spigot API (TntTag's stubs/): not the real Bukkit.
package org.bukkit.inventory;

public enum EquipmentSlot { HAND, OFF_HAND, FEET, LEGS, CHEST, HEAD }
