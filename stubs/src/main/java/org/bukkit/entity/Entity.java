// Stand-in for Paper's org.bukkit.entity.Entity: something with a place in a world and a motion.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.util.Vector;

public class Entity {
    private Location location;
    private Vector velocity;

    public Entity(Location location) { this.location = location; }

    public World getWorld() { return location.getWorld(); }

    public Location getLocation() { return location; }

    public void teleport(Location location) { this.location = location; }

    public void setVelocity(Vector velocity) { this.velocity = velocity; }
}
