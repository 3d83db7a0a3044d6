/*
 * Moves a player between the dream world and the rest of the server on a later tick, swapping
 * their snapshot as they go. Leaving saves the skylands snapshot, restores the overworld one, and
 * sends the player to their respawn location or the default world's spawn, with an optional
 * message and sound. Entering saves the overworld snapshot, restores the skylands one and uses the
 * stored dream spawn.
 */
package org.ixvavex.sweetdreams;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

public class PlayerTeleporter {

    private static final Set<UUID> teleporting = new HashSet<>();
    private final PlayerStorage storage;

    public PlayerTeleporter() {
        this.storage = SweetDreams.getPlugin().getStorage();
    }

    public void teleport(Player player, boolean bad) {
        UUID uuid = player.getUniqueId();
        // A bad wake-up picks the enderman scream and the bad-dream message; a good one picks the
        // level-up sound.
        Sound sound = bad ? Sound.ENTITY_ENDERMAN_SCREAM : Sound.ENTITY_PLAYER_LEVELUP;
        YamlConfiguration configuration = SweetDreams.getPlugin().getConfiguration().getPluginConfig();
        String message = bad ? "You woke up from a bad dream..." : "You woke up!";
        // Items are dropped only on a bad wake-up while keepInventory is false (default true).
        boolean clearInventory = bad && !configuration.getBoolean("keepInventory", true);

        // A repeat call for a player before the scheduled task finishes is ignored. The guard is
        // shared by all instances, so a void fall and the kicker in one tick wake the player once.
        if (!teleporting.add(uuid)) return;

        // The world and inventory are read when the task runs, but clearInventory and the message
        // were fixed at call time.
        Bukkit.getScheduler().runTask(SweetDreams.getPlugin(), () -> {
            try {
                World playerWorld = player.getWorld();
                if (playerWorld == SweetDreams.getPlugin().getWorld()) {// Sleep plugin world -> Overworld

                    // Dropping happens before the save, so dropped items are left out of the
                    // skylands snapshot and lie in the dream world.
                    if (clearInventory) spreadPlayerItems(player);
                    switchInventories(player, PlayerStorage.StorageWorldType.SKYLANDS,
                            PlayerStorage.StorageWorldType.OVERWORLD);

                    // The player's respawn location is used first; if it is null, the spawn of the
                    // configured default world is used.
                    player.teleport(Objects.requireNonNullElse(player.getRespawnLocation(),
                            Bukkit.getWorld(configuration.getString("defaultWorld", "world"))
                                    .getSpawnLocation()));

                    if (configuration.getBoolean("sendMessageOnWakeUp", true))
                        player.sendMessage(message);

                    if (configuration.getBoolean("playSoundOnWakeUp", true))
                        player.playSound(player.getLocation(), sound, 1, 1);

                } else {// Some other world -> Sleep plugin world
                    switchInventories(player, PlayerStorage.StorageWorldType.OVERWORLD,
                            PlayerStorage.StorageWorldType.SKYLANDS);
                    // loadPlayer runs twice on this path: inside switchInventories, then again
                    // here only to get the spawn location, reapplying the same snapshot.
                    player.teleport(this.storage.loadPlayer(player, PlayerStorage.StorageWorldType.SKYLANDS));
                }
            } finally {
                // The guard is released even if the teleport throws, so the player is never locked
                // out of later teleports.
                teleporting.remove(uuid);
            }
        });
    }

    private void switchInventories(Player player, PlayerStorage.StorageWorldType from, PlayerStorage.StorageWorldType to) {
        this.storage.savePlayer(player, from);
        // loadPlayer replaces the inventory anyway; clearing happens between save and load.
        player.getInventory().clear();
        this.storage.loadPlayer(player, to);
    }

    private void spreadPlayerItems(Player player) {
        for (ItemStack item : player.getInventory().getContents()) {
            if (item == null || item.isEmpty()) continue;

            Item droppedItem = player.getWorld().dropItem(player.getLocation(), item);
            // Each stack is flung in a random direction: x and z in -0.5 to 0.5, y in 0 to 0.5.
            droppedItem.setVelocity(new Vector(Math.random() - 0.5, Math.random() * 0.5, Math.random() - 0.5));
        }
        // Clearing after the drops keeps the items from existing both on the ground and in the
        // inventory.
        player.getInventory().clear();
    }

}
