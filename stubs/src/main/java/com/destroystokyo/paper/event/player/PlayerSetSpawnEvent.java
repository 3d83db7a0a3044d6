// Stand-in for Paper's PlayerSetSpawnEvent: the game is about to change a player's respawn location.
package com.destroystokyo.paper.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class PlayerSetSpawnEvent extends Event {
    private final Player player;

    public PlayerSetSpawnEvent(Player player) { this.player = player; }

    public Player getPlayer() { return player; }
}
