// Stand-in for the Spigot API (TntTag's stubs/): not the real Bukkit.
package org.bukkit;

/**
 * Only PIANO. Bukkit's enum has many more.
 */
public enum Instrument { PIANO }
