// Stand-in for the Spigot API (TntTag's stubs/): not the real Bukkit.
package org.bukkit.event;

/**
 * No abstract getHandlers() here, unlike Bukkit's Event.
 */
public abstract class Event {
    public String getEventName() { return getClass().getSimpleName(); }
}
