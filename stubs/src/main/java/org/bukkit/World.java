// Stand-in for Paper's org.bukkit.World: a world whose chunks are made by its generator on first use; a world
// without generator is empty.
package org.bukkit;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;

import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.generator.BlockPopulator;
import org.bukkit.generator.ChunkGenerator;
import org.bukkit.generator.LimitedRegion;
import org.bukkit.generator.WorldInfo;
import org.bukkit.inventory.ItemStack;

public class World extends WorldInfo {
    public enum Environment { NORMAL }

    private final ChunkGenerator generator;
    private final Map<Long, ChunkGenerator.ChunkData> chunks = new HashMap<>();
    long fullTime;

    public World(String name, long seed, ChunkGenerator generator) {
        super(name, seed);
        this.generator = generator;
    }

    /** The time of day, 0 to 23999. */
    public long getTime() { return fullTime % 24000; }

    public List<Player> getPlayers() {
        return Bukkit.server.players.stream().filter(player -> player.getWorld() == this).toList();
    }

    public Location getSpawnLocation() { return new Location(this, 0, 64, 0); }

    public void setSpawnFlags(boolean allowMonsters, boolean allowAnimals) { }

    public Item dropItem(Location location, ItemStack item) {
        System.out.println("Dropped " + item + " at " + location);
        return new Item(location);
    }

    /** Makes the chunk on first use: the generator's surface, then each of its populators. */
    public Material getType(int x, int y, int z) {
        if (generator == null) return Material.AIR;
        long key = (long) (x >> 4) << 32 | (z >> 4) & 0xffffffffL;
        return chunks.computeIfAbsent(key, k -> generate(x >> 4, z >> 4)).getType(x & 15, y, z & 15);
    }

    private ChunkGenerator.ChunkData generate(int chunkX, int chunkZ) {
        ChunkGenerator.ChunkData chunk = new ChunkGenerator.ChunkData();
        Random random = new Random(Objects.hash(getSeed(), chunkX, chunkZ));
        generator.generateSurface(this, random, chunkX, chunkZ, chunk);
        for (BlockPopulator populator : generator.getDefaultPopulators(this))
            populator.populate(this, random, chunkX, chunkZ, new LimitedRegion());
        return chunk;
    }

    /** The count of each material but AIR in the chunks made so far. */
    Map<Material, Integer> countBlocks() {
        Map<Material, Integer> counts = new EnumMap<>(Material.class);
        for (ChunkGenerator.ChunkData chunk : chunks.values())
            for (int y = chunk.getMinHeight(); y < chunk.getMaxHeight(); y++)
                for (int x = 0; x < 16; x++)
                    for (int z = 0; z < 16; z++) counts.merge(chunk.getType(x, y, z), 1, Integer::sum);
        counts.remove(Material.AIR);
        return counts;
    }
}
