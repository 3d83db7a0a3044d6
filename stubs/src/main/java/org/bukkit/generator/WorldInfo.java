// Stand-in for Paper's org.bukkit.generator.WorldInfo: a world's name and seed.
package org.bukkit.generator;

public class WorldInfo {
    private final String name;
    private final long seed;

    public WorldInfo(String name, long seed) {
        this.name = name;
        this.seed = seed;
    }

    public String getName() { return name; }

    public long getSeed() { return seed; }
}
