// Stand-in for Paper's org.bukkit.Location: keeps its world's name, so one read from YAML finds the world when used.
package org.bukkit;

import java.util.LinkedHashMap;
import java.util.Map;

public class Location {
    private final String world;
    private final double x, y, z;

    public Location(World world, double x, double y, double z) { this(world.getName(), x, y, z); }

    private Location(String world, double x, double y, double z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * Looked up by name on each call, so it gives null when no world has that name; Paper's
     * Location holds the World itself.
     */
    public World getWorld() { return Bukkit.getWorld(world); }

    public double getX() { return x; }

    public double getY() { return y; }

    public double getZ() { return z; }

    public Map<String, Object> serialize() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("==", "Location");
        map.put("world", world);
        map.put("x", x);
        map.put("y", y);
        map.put("z", z);
        return map;
    }

    public static Location deserialize(Map<?, ?> map) {
        return new Location((String) map.get("world"), ((Number) map.get("x")).doubleValue(),
                ((Number) map.get("y")).doubleValue(), ((Number) map.get("z")).doubleValue());
    }

    @Override
    public String toString() { return world + " " + x + " " + y + " " + z; }
}
