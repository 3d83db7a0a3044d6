// Stand-in for Paper's org.bukkit.inventory.PlayerInventory: 36 slots, 4 armour slots and the off hand.
package org.bukkit.inventory;

import java.util.Arrays;

public class PlayerInventory extends Inventory {
    private ItemStack[] armor = new ItemStack[4];
    private ItemStack offHand;

    /**
     * Unlike Paper, contents here leave out the armour and off-hand slots.
     */
    public PlayerInventory() { super(36); }

    public ItemStack[] getArmorContents() { return armor.clone(); }

    public void setArmorContents(ItemStack[] items) { armor = Arrays.copyOf(items, 4); }

    public ItemStack getItemInOffHand() { return offHand; }

    public void setItemInOffHand(ItemStack item) { offHand = item; }
}
