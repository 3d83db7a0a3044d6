// Stand-in for Paper's org.bukkit.entity.Item: an item lying in a world.
package org.bukkit.entity;

import org.bukkit.Location;

public class Item extends Entity {
    public Item(Location location) { super(location); }
}
