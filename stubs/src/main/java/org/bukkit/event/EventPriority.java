// Stand-in for the Spigot API (TntTag's stubs/): not the real Bukkit.
package org.bukkit.event;

/**
 * No LOWEST or MONITOR here, unlike Bukkit's EventPriority.
 */
public enum EventPriority { LOW, NORMAL, HIGH, HIGHEST }
