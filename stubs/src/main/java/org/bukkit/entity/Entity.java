// Stand-in for the Spigot API (TntTag's stubs/): not the real Bukkit.
package org.bukkit.entity;

import java.util.UUID;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.util.Vector;

public class Entity {
    private final UUID uuid;
    private Location location;
    private Vector velocity = new Vector();

    public Entity(UUID uuid, Location location) {
        this.uuid = uuid;
        this.location = location.clone();
    }

    public UUID getUniqueId() { return uuid; }
    public Location getLocation() { return location.clone(); }
    public World getWorld() { return location.getWorld(); }
    public Vector getVelocity() { return velocity.clone(); }
    public void setVelocity(Vector v) { velocity = v.clone(); }
    public boolean isDead() { return false; }

    /** False, doing nothing, when the location's world is not loaded. */
    public boolean teleport(Location to) {
        if (to == null || to.getWorld() == null || Bukkit.getWorld(to.getWorld().getName()) != to.getWorld()) return false;
        location = to.clone();
        return true;
    }
}
