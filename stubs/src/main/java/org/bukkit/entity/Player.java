// Stand-in for Paper's org.bukkit.entity.Player: a console-driven player; messages and sounds are printed.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.PlayerInventory;

public class Player extends Entity {
    private final String name;
    private final PlayerInventory inventory = new PlayerInventory();
    private final Inventory enderChest = new Inventory(27);
    private Location respawnLocation;
    private int level, totalExperience, foodLevel = 20;
    private float exp, saturation = 5, fallDistance;
    private double health = 20;

    public Player(String name, Location location) {
        super(location);
        this.name = name;
    }

    public String getName() { return name; }

    /** Offline-style: from the name alone, so it stays the same after a restart. */
    public UUID getUniqueId() { return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)); }

    public void sendMessage(String message) { System.out.println("[" + name + "] " + message); }

    /**
     * The location, volume and pitch are ignored.
     */
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        System.out.println(name + " hears " + sound);
    }

    public Location getRespawnLocation() { return respawnLocation; }

    public void setRespawnLocation(Location location) { respawnLocation = location; }

    public PlayerInventory getInventory() { return inventory; }

    public Inventory getEnderChest() { return enderChest; }

    public int getLevel() { return level; }

    public void setLevel(int level) { this.level = level; }

    public float getExp() { return exp; }

    public void setExp(float exp) { this.exp = exp; }

    public int getTotalExperience() { return totalExperience; }

    public void setTotalExperience(int totalExperience) { this.totalExperience = totalExperience; }

    public double getHealth() { return health; }

    /**
     * Always 20 here; in Paper it follows the player's max-health attribute.
     */
    public double getMaxHealth() { return 20; }

    public void setHealth(double health) {
        if (health < 0 || health > getMaxHealth()) throw new IllegalArgumentException("Health must be between 0 and 20");
        this.health = health;
    }

    public int getFoodLevel() { return foodLevel; }

    public void setFoodLevel(int foodLevel) { this.foodLevel = foodLevel; }

    public float getSaturation() { return saturation; }

    public void setSaturation(float saturation) { this.saturation = saturation; }

    public void setFallDistance(float fallDistance) { this.fallDistance = fallDistance; }
}
