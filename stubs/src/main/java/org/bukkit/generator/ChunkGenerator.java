// Stand-in for Paper's org.bukkit.generator.ChunkGenerator: makes the blocks of a chunk, heights -64 to 320.
package org.bukkit.generator;

import java.util.List;
import java.util.Random;

import org.bukkit.Material;
import org.bukkit.World;

public abstract class ChunkGenerator {

    public static class ChunkData {
        private final Material[] blocks = new Material[16 * 384 * 16];

        /**
         * Fixed at -64 here, unlike Paper, where this is the minimum height of the world being
         * generated.
         */
        public int getMinHeight() { return -64; }

        public int getMaxHeight() { return 320; }

        /** Blocks outside the chunk are ignored. */
        public void setBlock(int x, int y, int z, Material material) {
            int index = index(x, y, z);
            if (index >= 0) blocks[index] = material;
        }

        public Material getType(int x, int y, int z) {
            int index = index(x, y, z);
            return index < 0 || blocks[index] == null ? Material.AIR : blocks[index];
        }

        private int index(int x, int y, int z) {
            boolean inside = x >= 0 && x < 16 && z >= 0 && z < 16 && y >= getMinHeight() && y < getMaxHeight();
            return inside ? ((y - getMinHeight()) * 16 + z) * 16 + x : -1;
        }
    }

    public void generateSurface(WorldInfo worldInfo, Random random, int chunkX, int chunkZ, ChunkData chunkData) { }

    public List<BlockPopulator> getDefaultPopulators(World world) { return List.of(); }
}
