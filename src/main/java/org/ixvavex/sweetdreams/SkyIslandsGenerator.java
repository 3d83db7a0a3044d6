/*
 * Generates floating islands: the ground is split into square cells of CELL_SIZE blocks, and each
 * cell may hold one island whose shape comes only from the world seed and the cell coordinates.
 * For each chunk, generateSurface rebuilds every island from cells close enough to overlap it. It
 * carves each island's ellipsoid blobs into the chunk as stone and records the top stone of each
 * column in a 16x16 heightmap. If any stone was placed, that heightmap drives grass and dirt, then
 * ore veins, then trees, each step reading the blocks the previous one wrote.
 */
package org.ixvavex.sweetdreams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.SplittableRandom;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.generator.BlockPopulator;
import org.bukkit.generator.ChunkGenerator;
import org.bukkit.generator.WorldInfo;
import org.jspecify.annotations.NonNull;

public class SkyIslandsGenerator extends ChunkGenerator {

    // ---------------- CONFIG ----------------
    private final YamlConfiguration cfg =
            SweetDreams.getPlugin().getConfiguration().getPluginConfig();

    private enum IslandType { ROUND, LONG, ARCHIPELAGO, SPIKY }
    /**
     * Cached so the type can be drawn by index; adding or reordering constants changes which type
     * every existing seed and cell gets.
     */
    private static final IslandType[] TYPES = IslandType.values();

    // World
    private final int CELL_SIZE = cfg.getInt("worldGeneration.cellSize", 30);
    /**
     * Island centres are drawn from MIN_Y up to MAX_Y - 1, so MAX_Y must be greater than MIN_Y or
     * SplittableRandom.nextInt throws.
     */
    private final int MIN_Y      = cfg.getInt("worldGeneration.minY", 80);
    private final int MAX_Y      = cfg.getInt("worldGeneration.maxY", 180);

    // Trees
    private final int TREE_RANDOM_VALUE = cfg.getInt("worldGeneration.treeRandomValue", 500);
    /**
     * Tree columns run from these minimums up to but not including the maximums, in chunk-local
     * coordinates.
     */
    private final int TREE_PLACEMENT_BOUND_X_MIN = cfg.getInt("worldGeneration.treePlacementBoundMinX", 2);
    private final int TREE_PLACEMENT_BOUND_Z_MIN = cfg.getInt("worldGeneration.treePlacementBoundMinY", 2);
    private final int TREE_PLACEMENT_BOUND_X_MAX = cfg.getInt("worldGeneration.treePlacementBoundMaxX", 14);
    private final int TREE_PLACEMENT_BOUND_Z_MAX = cfg.getInt("worldGeneration.treePlacementBoundMaxY", 14);
    private final int TREE_MIN_HEIGHT = cfg.getInt("worldGeneration.treeMinHeight", 4);
    /**
     * Trunk height is TREE_MIN_HEIGHT plus a draw below this value, so it must be positive; the
     * defaults give 4, 5 or 6 blocks.
     */
    private final int TREE_MAX_HEIGHT = cfg.getInt("worldGeneration.treeMaxHeight", 3);

    //Island Spawn Chance
    private final float ISLAND_CHANCE = (float) cfg.getDouble("worldGeneration.islandChance", 0.80);

    //Ore depth and spread
    private final int ORE_MAX_DEPTH = cfg.getInt("worldGeneration.oreMaxDepth", 20);
    /**
     * Each vein block is offset by a draw below this value minus 2 on each axis, so the default 5
     * gives offsets from -2 to +2.
     */
    private final int ORE_MAX_SPREAD = cfg.getInt("worldGeneration.oreMaxSpread", 5);

    /**
     * Number of dirt blocks laid directly beneath each column's grass block.
     */
    private final int DIRT_LAYERS = cfg.getInt("worldGeneration.dirtLayers", 3);

    // ---------------- DATA TYPES ----------------
    private record Blob(double x, double y, double z, double rx, double ry, double rz) {}

    // ---------------- POPULATOR ----------------
    @Override
    public @NonNull List<@NonNull BlockPopulator> getDefaultPopulators(@NonNull World world) {
        // The returned populator's populate body is empty, so every block comes from
        // generateSurface.
        return Collections.singletonList(new SkylandsBlockPopulator());
    }

    // ---------------- MAIN GENERATION ----------------
    @Override
    public void generateSurface(
            WorldInfo worldInfo,
            @NonNull Random random,
            int chunkX,
            int chunkZ,
            @NonNull ChunkData chunkData
    ) {

        // Only the world seed shapes the islands; the Random passed in is used later for
        // decoration alone.
        long seed = worldInfo.getSeed();

        int chunkWorldX = chunkX * 16;
        int chunkWorldZ = chunkZ * 16;

        // floorDiv rounds toward negative infinity, so chunk -1 (world x -16) lands in cell -1
        // rather than cell 0 at the default cell size of 30.
        int cellX = Math.floorDiv(chunkWorldX, CELL_SIZE);
        int cellZ = Math.floorDiv(chunkWorldZ, CELL_SIZE);

        // Top heightmap
        short[][] highestY = new short[16][16];
        // A lambda can capture only effectively final locals, so this holder carries the flag out
        // of the blob callback.
        AtomicBoolean hasTerrain = new AtomicBoolean(false);

        // Short.MIN_VALUE marks a column with no stone; every later step skips such columns.
        for (int x = 0; x < 16; x++) Arrays.fill(highestY[x], Short.MIN_VALUE);

        // Generate islands from nearby cells. A long island reaches 71 blocks from its centre, and
        // the chunk 15 past its corner, so cells up to 1 + 85 / CELL_SIZE away (3 at 30) can reach it.
        int reach = 1 + 85 / CELL_SIZE;
        for (int gx = cellX - reach; gx <= cellX + reach; gx++) {
            // Islands from cells within reach are rebuilt here, so their blobs that cross into
            // this chunk get carved.
            for (int gz = cellZ - reach; gz <= cellZ + reach; gz++) {
                // Seeding from the world seed and cell coordinates makes a cell draw the same
                // numbers in every chunk that rebuilds it, so one island's blobs line up across
                // chunk borders.
                SplittableRandom r = new SplittableRandom(hash(seed, gx, gz));

                // This must stay the first draw. The island is kept when it is at or below
                // ISLAND_CHANCE, so about 80% of cells get one with the default. Moving or adding
                // a draw would reshape every island.
                double chance = r.nextDouble();
                if (chance > ISLAND_CHANCE) {
                    continue;
                }

                generateIslandGeometry(gx, gz, r, blob -> {
                    // The non-short-circuit | still calls carveBlob for every blob after the flag
                    // is already true.
                    hasTerrain.set(hasTerrain.get() | carveBlob(chunkData, chunkX, chunkZ, blob, highestY));
                });
            }
        }

        // Chunks that no island reaches skip decoration and stay empty.
        if(!hasTerrain.get()) return;

        // Decoration draws from the Random passed in, not from the cell generators, so it never
        // changes island shapes.
        decorateTerrain(chunkData, random, highestY);
    }

    // ---------------- CARVER ----------------
    private boolean carveBlob(
            ChunkData chunkData,
            int chunkX,
            int chunkZ,
            Blob blob,
            short[][] highestY
    ) {
        boolean touched = false;

        // The upper limit is used inclusively below, hence the minus one.
        int minHeight = chunkData.getMinHeight();
        int maxHeight = chunkData.getMaxHeight() - 1;

        // Dividing once here and multiplying per column normalises distances so the blob's edge
        // lies at 1.
        double invRx = 1.0 / blob.rx();
        double invRz = 1.0 / blob.rz();

        int baseX = chunkX * 16;
        int baseZ = chunkZ * 16;

        int blobMinX = (int) Math.floor(blob.x() - blob.rx());
        int blobMaxX = (int) Math.ceil(blob.x() + blob.rx());
        int blobMinZ = (int) Math.floor(blob.z() - blob.rz());
        int blobMaxZ = (int) Math.ceil(blob.z() + blob.rz());

        // Clamped to the chunk; a blob wholly outside leaves min above max and the loops do not
        // run. Example: blob x 10 with rx 12 in chunk 0 spans world -2..22, clamped to local
        // 0..15.
        int minLocalX = Math.max(0, blobMinX - baseX);
        int maxLocalX = Math.min(15, blobMaxX - baseX);
        int minLocalZ = Math.max(0, blobMinZ - baseZ);
        int maxLocalZ = Math.min(15, blobMaxZ - baseZ);

        for (int localX = minLocalX; localX <= maxLocalX; localX++) {
            for (int localZ = minLocalZ; localZ <= maxLocalZ; localZ++) {
                int worldX = baseX + localX;
                int worldZ = baseZ + localZ;

                double nx = (worldX - blob.x()) * invRx;
                double nz = (worldZ - blob.z()) * invRz;

                // Squared normalised horizontal distance; above 1 the column lies outside the
                // ellipse.
                double horizontal = nx * nx + nz * nz;
                if (horizontal > 1.0) continue;

                double remaining = 1.0 - horizontal;
                if (remaining <= 0) continue;

                // Half-height of the ellipsoid at this column. Example: ry 8 and horizontal 0.75
                // give sqrt(0.25) * 8 = 4, so with centre y 100 stone fills 96 to 104.
                double yRadius = Math.sqrt(remaining) * blob.ry();

                // Rounding inward keeps whole blocks inside the surface, and clamping keeps y
                // within the build range.
                int startY = Math.max(minHeight, (int) Math.ceil(blob.y() - yRadius));
                int endY   = Math.min(maxHeight, (int) Math.floor(blob.y() + yRadius));

                for (int y = startY; y <= endY; y++) {
                    chunkData.setBlock(localX, y, localZ, Material.STONE);
                    touched = true;
                }

                // Taking the maximum over all blobs leaves the highest top among overlapping
                // blobs.
                highestY[localX][localZ] = (short) Math.max(highestY[localX][localZ], endY);
            }
        }
        // True when at least one stone block was set in this chunk.
        return touched;
    }
    // ---------------- DECORATION ----------------
    private void decorateTerrain(ChunkData chunkData, Random random, short[][] highestY) {
        // Surface layers go first, so ores, which only replace stone, spare the grass and dirt,
        // and trees find grass on top.
        generateSurfaceLayers(chunkData, highestY);
        generateOres(chunkData, random, highestY);
        generateTrees(chunkData, random, highestY);
    }

    private void generateSurfaceLayers(ChunkData chunkData, short[][] highestY) {
        int minHeight = chunkData.getMinHeight();
        int maxHeight = chunkData.getMaxHeight() - 1;

        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                int highest = highestY[x][z];
                if(highest == Short.MIN_VALUE) continue;

                // The top stone of the column becomes grass.
                chunkData.setBlock(x, highest, z, Material.GRASS_BLOCK);

                //DIRT Layers beneath
                for (int y = (highest - 1); y >= (highest - DIRT_LAYERS); y--) {
                    // Layers below the world floor are skipped; with 3 layers and grass at y 100,
                    // dirt fills 99, 98 and 97.
                    if (y < minHeight) continue;
                    chunkData.setBlock(x, y, z, Material.DIRT);
                }
            }
        }
    }

    /**
     * Vein count and size per chunk, rarest ore last; each ore replaces only stone, so a later ore
     * cannot overwrite an earlier vein.
     */
    private void generateOres(ChunkData chunkData, Random random, short[][] highestY) {
        generateOreVeins(chunkData, random, Material.COAL_ORE, 25, 10, highestY);
        generateOreVeins(chunkData, random, Material.IRON_ORE, 15, 8, highestY);
        generateOreVeins(chunkData, random, Material.GOLD_ORE, 6, 6, highestY);
        generateOreVeins(chunkData, random, Material.DIAMOND_ORE, 2, 4, highestY);
    }

    private void generateOreVeins(
            ChunkData chunkData,
            Random random,
            Material ore,
            int veins,
            int size,
            short[][] highestY
    ) {
        for (int i = 0; i < veins; i++) {
            int startX = random.nextInt(16);
            int startZ = random.nextInt(16);

            // Veins start only over columns with terrain; otherwise that attempt is used up.
            if (highestY[startX][startZ] == Short.MIN_VALUE) continue;

            // The start lies 0 to ORE_MAX_DEPTH - 1 blocks below the top, 0 to 19 by default, and
            // may land in air outside the island.
            int startY = highestY[startX][startZ] - random.nextInt(ORE_MAX_DEPTH);

            for (int j = 0; j < size; j++) {
                // Each of size attempts picks one block near the start; several can hit the same
                // block, so a vein can hold fewer ores than size.
                int x = startX + random.nextInt(ORE_MAX_SPREAD) - 2;
                int y = startY + random.nextInt(ORE_MAX_SPREAD) - 2;
                int z = startZ + random.nextInt(ORE_MAX_SPREAD) - 2;

                // Blocks outside this chunk or the build height are dropped, not carried into
                // neighbours.
                if (x < 0 || x >= 16 || z < 0 || z >= 16) continue;
                if (y < chunkData.getMinHeight() || y >= chunkData.getMaxHeight()) continue;

                // Only stone is replaced, so air, grass, dirt and earlier ores stay.
                if (chunkData.getType(x, y, z) == Material.STONE) {
                    chunkData.setBlock(x, y, z, ore);
                }
            }
        }
    }

    private void generateTrees(ChunkData chunkData, Random random, short[][] highestY) {
        // Bounds 2..13 keep the ±2 leaf canopy inside the 16-wide chunk.
        for (int x = TREE_PLACEMENT_BOUND_X_MIN; x < TREE_PLACEMENT_BOUND_X_MAX; x++) {
            for (int z = TREE_PLACEMENT_BOUND_Z_MIN; z < TREE_PLACEMENT_BOUND_Z_MAX; z++) {

                // Each column inside the bounds gets one chance in TREE_RANDOM_VALUE, 1 in 500 by
                // default, of a tree.
                if (random.nextInt(TREE_RANDOM_VALUE) != 0) continue;

                int y = highestY[x][z];
                if (y == Short.MIN_VALUE) continue;

                // Checks for the grass laid by generateSurfaceLayers on the column's top stone;
                // the trunk starts one block above it.
                if (chunkData.getType(x, y, z) == Material.GRASS_BLOCK) {
                    placeTree(chunkData, x, y + 1, z, random);
                }
            }
        }
    }

    private void placeTree(ChunkData chunkData, int x, int y, int z, Random random) {
        int height = TREE_MIN_HEIGHT + random.nextInt(TREE_MAX_HEIGHT);

        // Trunk
        for (int dy = 0; dy < height; dy++) {
            // The trunk spans y up to top - 1.
            chunkData.setBlock(x, y + dy, z, Material.OAK_LOG);
        }

        // Leaves canopy (simple oak-like shape)
        int top = y + height;

        // Leaves fill three layers, from top - 2 up to top, around the upper end of the trunk.
        for (LeafOffset o : LEAF_OFFSETS) {
            chunkData.setBlock(x + o.dx(), top + o.dy(), z + o.dz(), Material.OAK_LEAVES);
        }

        // Top leaf
        chunkData.setBlock(x, top + 1, z, Material.OAK_LEAVES);
    }

    // ---------------- ISLAND GEOMETRY ----------------
    private void generateIslandGeometry(int cellX, int cellZ, SplittableRandom random, Consumer<Blob> consumer) {
        // The centre falls anywhere in the cell, from cellX * CELL_SIZE to one block short of the
        // next cell.
        int centerX = cellX * CELL_SIZE + random.nextInt(CELL_SIZE);
        int centerZ = cellZ * CELL_SIZE + random.nextInt(CELL_SIZE);
        int centerY = MIN_Y + random.nextInt(MAX_Y - MIN_Y);
        // Each of the four types has an equal chance.
        IslandType type = TYPES[random.nextInt(TYPES.length)];

        switch (type) {
            // One blob with horizontal radii 12 to 21 and vertical radius 6 to 10.
            case ROUND -> consumer.accept(
                    new Blob(centerX, centerY, centerZ,
                            12 + random.nextInt(10),
                            6 + random.nextInt(5),
                            12 + random.nextInt(10))
            );
            case LONG -> {
                // Segments are laid 10 blocks apart along a random direction, and radii of 8 to 11
                // make neighbours overlap into one ridge. Example: 7 segments put the last centre
                // 60 blocks out.
                double angle = random.nextDouble() * Math.PI * 2;
                int segments = 3 + random.nextInt(5);
                for (int i = 0; i < segments; i++) {
                    // Each segment's height varies by -2 to +2.
                    consumer.accept(new Blob(
                            centerX + Math.cos(angle) * i * 10,
                            centerY + random.nextInt(5) - 2,
                            centerZ + Math.sin(angle) * i * 10,
                            8 + random.nextInt(4),
                            5 + random.nextInt(2),
                            8 + random.nextInt(4)));
                }
            }
            case ARCHIPELAGO -> {
                // Places 3 to 7 small blobs up to 30 blocks from the centre at one height; with
                // radii 7 to 11 they can stand apart as separate islets.
                int count = 3 + random.nextInt(5);
                for (int i = 0; i < count; i++) {
                    consumer.accept(new Blob(
                            centerX + random.nextInt(60) - 30,
                            centerY,
                            centerZ + random.nextInt(60) - 30,
                            7 + random.nextInt(5),
                            4 + random.nextInt(3),
                            7 + random.nextInt(5)));
                }
            }
            case SPIKY -> {
                // A fixed base 16 wide and 8 tall.
                consumer.accept(new Blob(centerX, centerY, centerZ, 16, 8, 16));
                for (int i = 0; i < 6; i++) {
                    // Six thin spikes, radius 2 across and 10 to 17 tall, with centres up to 11
                    // blocks lower and within -10..9 of the base centre, so they hang below the
                    // base and poke above it.
                    consumer.accept(new Blob(
                            centerX + random.nextInt(20) - 10,
                            centerY - random.nextInt(12),
                            centerZ + random.nextInt(20) - 10,
                            2,
                            10 + random.nextInt(8),
                            2));
                }
            }
        }
    }

    // ---------------- SEED HELPER ----------------
    private static long hash(long seed, int x, int z) {
        // Mixes the seed and cell into 64 bits for the cell's SplittableRandom. x and z are
        // widened to long and multiplied by different odd constants, so swapping them changes the
        // result; the shift, xor and multiply rounds spread each input bit across the output.
        long h = seed;
        h ^= x * 0x9E3779B97F4A7C15L;
        h ^= z * 0xC2B2AE3D27D4EB4FL;
        h ^= (h >>> 30);
        h *= 0xBF58476D1CE4E5B9L;
        h ^= (h >>> 27);
        h *= 0x94D049BB133111EBL;
        h ^= (h >>> 31);
        return h;
    }

    //pre-compute leaf canopy offsets
    private record LeafOffset(int dx, int dy, int dz) {}

    /**
     * Leaf offsets relative to the top of the trunk, built once and shared by all trees.
     */
    private static final LeafOffset[] LEAF_OFFSETS;

    static {
        List<LeafOffset> offsets = new ArrayList<>();
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                for (int dy = -2; dy <= 0; dy++) {
                    // The trunk column below the top keeps its logs.
                    if (Math.abs(dx) + Math.abs(dz) <= 3 && (dx != 0 || dz != 0 || dy == 0)) {
                        // Keeps a 5x5 square minus its four corners on each of three layers,
                        // without the centre on the lower two, for 21 * 3 - 2 = 61 offsets.
                        offsets.add(new LeafOffset(dx, dy, dz));
                    }
                }
            }
        }
        LEAF_OFFSETS = offsets.toArray(LeafOffset[]::new);
    }
}
