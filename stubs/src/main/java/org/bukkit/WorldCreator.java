// Stand-in for Paper's org.bukkit.WorldCreator: names a new world and its generator.
package org.bukkit;

import org.bukkit.generator.ChunkGenerator;

public class WorldCreator {
    final String name;
    ChunkGenerator generator;

    public WorldCreator(String name) { this.name = name; }

    public WorldCreator generator(ChunkGenerator generator) {
        this.generator = generator;
        return this;
    }

    public WorldCreator environment(World.Environment environment) { return this; }

    public World createWorld() { return Bukkit.getServer().createWorld(this); }
}
