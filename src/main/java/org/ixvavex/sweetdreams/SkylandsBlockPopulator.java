/*
 * A block populator whose populate method is empty, so it places nothing in the region it
 * receives.
 */
package org.ixvavex.sweetdreams;

import java.util.Random;

import org.bukkit.generator.BlockPopulator;
import org.bukkit.generator.LimitedRegion;
import org.bukkit.generator.WorldInfo;
import org.jspecify.annotations.NonNull;

public class SkylandsBlockPopulator extends BlockPopulator {
    @Override
    public void populate(@NonNull WorldInfo worldInfo, @NonNull Random random, int chunkX, int chunkZ, @NonNull LimitedRegion limitedRegion) {

    }
}
