// Stand-in for the Spigot API (TntTag's stubs/): not the real Bukkit.
package org.bukkit.event.block;

public enum Action { RIGHT_CLICK_BLOCK, RIGHT_CLICK_AIR }
