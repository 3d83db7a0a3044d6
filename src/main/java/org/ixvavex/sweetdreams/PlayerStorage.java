/*
 * Keeps one snapshot per player for each of two worlds in the shared storage YAML, under
 * players.<uuid>.<key>. A snapshot holds the main inventory, armor, offhand, ender chest,
 * experience, health, food and saturation, plus a dream-world spawn location. savePlayer writes a
 * snapshot and flushes it to disk; loadPlayer applies a snapshot to the player and returns a
 * destination. The teleporter saves the snapshot for the world being left, then loads the one for
 * the world being entered.
 */
package org.ixvavex.sweetdreams;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class PlayerStorage {

    private final Configuration config;
    private final YamlConfiguration storage;

    /**
     * Each key string is a path segment in the file, so renaming one strands data that was already
     * saved.
     */
    public enum StorageWorldType {
        OVERWORLD("overworld"),
        SKYLANDS("skylands");

        private final String key;

        StorageWorldType(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }

    public PlayerStorage(Configuration config) {
        this.config = config;
        this.storage = config.getPlayerStorage();
    }

    public void savePlayer(Player player, StorageWorldType type) {
        UUID uuid = player.getUniqueId();
        String base = "players." + uuid + "." + type.getKey();

        ItemStack[] inv = player.getInventory().getContents();
        // Clearing the section first removes slot indexes left over from an older save that this
        // loop might not overwrite. Empty slots are set to null, so they leave no key.
        storage.set(base + ".inventory", null);
        for (int i = 0; i < inv.length; i++) {
            storage.set(base + ".inventory." + i, inv[i]);
        }

        ItemStack[] armor = player.getInventory().getArmorContents();
        storage.set(base + ".armor", null);
        for (int i = 0; i < armor.length; i++) {
            storage.set(base + ".armor." + i, armor[i]);
        }

        storage.set(base + ".offhand", player.getInventory().getItemInOffHand());

        ItemStack[] ender = player.getEnderChest().getContents();
        storage.set(base + ".enderchest", null);
        for (int i = 0; i < ender.length; i++) {
            storage.set(base + ".enderchest." + i, ender[i]);
        }

        // Level, progress bar and total are saved separately because loadPlayer sets each one back
        // individually.
        storage.set(base + ".xp.level", player.getLevel());
        storage.set(base + ".xp.exp", player.getExp());
        storage.set(base + ".xp.total", player.getTotalExperience());

        storage.set(base + ".stats.health", player.getHealth());
        storage.set(base + ".stats.food", player.getFoodLevel());
        storage.set(base + ".stats.saturation", player.getSaturation());

        // Every snapshot is flushed at once; a write error surfaces here as a RuntimeException.
        this.config.savePlayerStorage();
    }

    public Location loadPlayer(Player player, StorageWorldType type) {
        UUID uuid = player.getUniqueId();
        String base = "players." + uuid + "." + type.getKey();

        // The main inventory is fixed at 36 slots. Keys that are not numbers or fall outside 0..35
        // are skipped silently, so an index such as 40 is dropped here; armor and offhand come
        // from their own sections.
        ItemStack[] inv = new ItemStack[36];
        ConfigurationSection invSec = storage.getConfigurationSection(base + ".inventory");
        if (invSec != null) {
            for (String key : invSec.getKeys(false)) {
                try {
                    int slot = Integer.parseInt(key);
                    if (slot >= 0 && slot < inv.length) {
                        inv[slot] = storage.getItemStack(base + ".inventory." + key);
                    }
                } catch (Exception ignored) {}
            }
        }
        // setContents replaces everything, so a player with no saved snapshot for this world ends
        // up with an empty inventory.
        player.getInventory().setContents(inv);

        ItemStack[] armor = new ItemStack[4];
        ConfigurationSection armorSec = storage.getConfigurationSection(base + ".armor");
        if (armorSec != null) {
            for (String key : armorSec.getKeys(false)) {
                try {
                    int slot = Integer.parseInt(key);
                    if (slot >= 0 && slot < armor.length) {
                        armor[slot] = storage.getItemStack(base + ".armor." + key);
                    }
                } catch (Exception ignored) {}
            }
        }
        player.getInventory().setArmorContents(armor);

        // When no offhand was saved this yields null, which empties the offhand.
        ItemStack offhand = storage.getItemStack(base + ".offhand");
        player.getInventory().setItemInOffHand(offhand);

        ItemStack[] ender = new ItemStack[27];
        ConfigurationSection enderSec = storage.getConfigurationSection(base + ".enderchest");
        if (enderSec != null) {
            for (String key : enderSec.getKeys(false)) {
                try {
                    int slot = Integer.parseInt(key);
                    if (slot >= 0 && slot < ender.length) {
                        ender[slot] = storage.getItemStack(base + ".enderchest." + key);
                    }
                } catch (Exception ignored) {}
            }
        }
        player.getEnderChest().setContents(ender);

        // The total is applied first, then level and progress are set explicitly. A missing
        // snapshot zeroes all three.
        player.setTotalExperience(storage.getInt(base + ".xp.total", 0));
        player.setLevel(storage.getInt(base + ".xp.level", 0));
        player.setExp((float) storage.getDouble(base + ".xp.exp", 0.0f));

        // Saved health is capped at the current maximum: a saved 30 with a maximum of 20 gives 20.
        // A missing snapshot gives 20 health, 20 food and 5 saturation.
        player.setHealth(Math.min(storage.getDouble(base + ".stats.health", 20), player.getMaxHealth()));
        player.setFoodLevel(storage.getInt(base + ".stats.food", 20));
        player.setSaturation((float) storage.getDouble(base + ".stats.saturation", 5.0f));

        // Only the skylands key ever gets a spawn, from savePlayerSpawnPoint. For an overworld
        // load this falls back to the dream world's spawn, and switchInventories discards that
        // return value.
        if (storage.get(base + ".spawn") instanceof Location spawn) {
            return spawn;
        }
        return SweetDreams.getPlugin().getWorld().getSpawnLocation();
    }

    /**
     * This only sets the value in memory; it reaches disk with the next savePlayer.
     */
    public void savePlayerSpawnPoint(Player player) {
        UUID uuid = player.getUniqueId();
        String base = "players." + uuid + "." + StorageWorldType.SKYLANDS.getKey();

        this.storage.set(base + ".spawn", player.getLocation());
    }
}
