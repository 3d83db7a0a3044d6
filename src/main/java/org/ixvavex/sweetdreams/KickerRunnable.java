/*
 * Each run wakes every player in the dream world once the configured default world is outside the
 * same night window that bed entry uses.
 */
package org.ixvavex.sweetdreams;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.entity.Player;

public class KickerRunnable implements Runnable {

    private final World world;
    private final PlayerTeleporter teleporter;

    public KickerRunnable() {
        this.world = SweetDreams.getPlugin().getWorld();
        this.teleporter = new PlayerTeleporter();
    }

    @Override
    public void run() {
        // Teleport the player back to overworld if it's daytime in defaultWorld (default "world").
        long time = Bukkit.getWorld(SweetDreams.getPlugin().getConfiguration().getPluginConfig()
                .getString("defaultWorld", "world")).getTime();
        // Any time outside 13000 to 23000 counts as day; for example, 500 or 23001 wakes players.
        if (time < 13000 || time > 23000) {
            // These are good wake-ups, so no items are dropped. Players already mid-teleport are
            // ignored by the teleporter's guard.
            for (Player p : this.world.getPlayers())
                this.teleporter.teleport(p, false);
        }
    }
}
