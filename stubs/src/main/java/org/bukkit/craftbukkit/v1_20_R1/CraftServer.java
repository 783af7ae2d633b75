// Stand-in for the Spigot server (TntTag's stubs/): not the real CraftBukkit.
package org.bukkit.craftbukkit.v1_20_R1;

/**
 * Empty in this stub, unlike CraftBukkit's, which implements all of Server.
 */
public class CraftServer extends org.bukkit.Server {
}
