// Stand-in for Paper's org.bukkit.Sound: the two sounds the plug-in plays.
package org.bukkit;

public enum Sound {
    ENTITY_PLAYER_LEVELUP, ENTITY_ENDERMAN_SCREAM
}
