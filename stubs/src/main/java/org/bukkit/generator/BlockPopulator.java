// Stand-in for Paper's org.bukkit.generator.BlockPopulator: decorates a chunk after its surface is made.
package org.bukkit.generator;

import java.util.Random;

public abstract class BlockPopulator {
    public abstract void populate(WorldInfo worldInfo, Random random, int chunkX, int chunkZ, LimitedRegion limitedRegion);
}
