// Stand-in for Paper's org.bukkit.Material: the blocks the plug-in places and AIR.
package org.bukkit;

public enum Material {
    AIR, STONE, GRASS_BLOCK, DIRT, COAL_ORE, IRON_ORE, GOLD_ORE, DIAMOND_ORE, OAK_LOG, OAK_LEAVES
}
