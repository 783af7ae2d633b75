// Stand-in for the Spigot API (TntTag's stubs/): not the real Bukkit.
package org.bukkit.inventory;

public enum EquipmentSlot { HAND }
