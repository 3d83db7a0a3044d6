// Stand-in for Paper's org.bukkit.event.entity.PlayerDeathEvent: a player is about to die.
package org.bukkit.event.entity;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class PlayerDeathEvent extends Event {
    private final Player player;

    public PlayerDeathEvent(Player player) { this.player = player; }

    public Player getEntity() { return player; }

    public Player getPlayer() { return player; }
}
