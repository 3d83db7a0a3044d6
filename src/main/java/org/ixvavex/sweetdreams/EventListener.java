/*
 * Routes players between the plugin's dream world and the other worlds by reacting to server
 * events. Outside the dream world, a bed entered at night starts the trip in. Inside it, beds
 * record a dream respawn point, vanilla spawn setting and portals are blocked, and void damage or
 * death trigger a "bad" wake-up back out. The storage and teleporter are taken at construction, so
 * the plugin's storage must already exist when this listener is built.
 */
package org.ixvavex.sweetdreams;

import com.destroystokyo.paper.event.player.PlayerSetSpawnEvent;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityPortalEnterEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerBedEnterEvent;
import org.bukkit.util.Vector;

public class EventListener implements Listener {
    private final PlayerStorage storage;
    private final PlayerTeleporter tp;
    private final YamlConfiguration configuration;

    public EventListener() {
        this.storage = SweetDreams.getPlugin().getStorage();
        this.tp = new PlayerTeleporter();
        this.configuration = SweetDreams.getPlugin().getConfiguration().getPluginConfig();
    }

    /**
     * Bed entries already cancelled by another listener are skipped.
     */
    @EventHandler(ignoreCancelled = true)
    public void onPlayerBedEnterEvent(PlayerBedEnterEvent event) {
        if (event.getPlayer().getWorld() == SweetDreams.getPlugin().getWorld()) {
            // Storing the player's spawn point in the dream world.
            storage.savePlayerSpawnPoint(event.getPlayer());
            event.getPlayer().sendMessage("Respawn point set.");
            // Cancelling keeps the player from actually sleeping. The spawn point goes only into
            // in-memory storage, not to disk.
            event.setCancelled(true);
        } else {
            // Teleporting them to skylands if it's night time.
            long time = event.getPlayer().getWorld().getTime();
            // The night window is 13000 to 23000 ticks inclusive. For example, 18000 sends the
            // player in, while 12999 or 23001 does nothing. Both branches cancel, so this handler
            // never lets a player sleep outside the dream world.
            if (time >= 13000 && time <= 23000) {
                this.tp.teleport(event.getPlayer(), false);
                event.setCancelled(true);
            } else {
                event.setCancelled(true);
            }
        }
    }

    @EventHandler
    public void onPlayerSetSpawn(PlayerSetSpawnEvent event) {
        // The block applies only inside the dream world, so beds there don't replace the normal
        // respawn location that PlayerTeleporter uses on wake-up.
        if (event.getPlayer().getWorld() != SweetDreams.getPlugin().getWorld()) return;
        event.setCancelled(true);
    }

    @EventHandler
    public void onPortalEnter(EntityPortalEnterEvent event) {
        // Preventing portal use inside the dream world.
        if (event.getEntity().getWorld() == SweetDreams.getPlugin().getWorld())
            event.setCancelled(true);
    }

    @EventHandler
    public void onEntityDamage(EntityDamageEvent event) {
        if (event.getEntity().getWorld() != SweetDreams.getPlugin().getWorld()) return;

        if (!(event.getEntity() instanceof Player player)) return;

        // Only void damage triggers this, and the damage itself is not cancelled. The teleport
        // runs on a later tick, so velocity and fall distance are zeroed now to stop the fall in
        // the meantime.
        if (event.getCause() == EntityDamageEvent.DamageCause.VOID) {
            this.tp.teleport(player, true);

            player.setVelocity(new Vector(0, 0, 0));
            player.setFallDistance(0.0f);
        }
    }

    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent event) {
        if (event.getEntity().getWorld() != SweetDreams.getPlugin().getWorld()) return;

        Player player = event.getPlayer();
        // The death is cancelled and replaced by a bad wake-up. That drops items only when
        // keepInventory is false.
        tp.teleport(player, true);
        event.setCancelled(true);
    }

}
