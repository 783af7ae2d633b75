// Stand-in for the Spigot API (TntTag's stubs/): not the real Bukkit.
package org.bukkit.event;

/** Kept for the API's shape: the stand-in's PluginManager dispatches by the handler's parameter type. */
public class HandlerList {
}
