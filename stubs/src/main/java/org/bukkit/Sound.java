// Stand-in for the Spigot API (TntTag's stubs/): not the real Bukkit.
package org.bukkit;

public enum Sound {
    BLOCK_LEVER_CLICK, BLOCK_ANVIL_LAND, ENTITY_EXPERIENCE_ORB_PICKUP
}
