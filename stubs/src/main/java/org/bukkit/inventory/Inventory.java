// Stand-in for Paper's org.bukkit.inventory.Inventory: a fixed number of slots, null when empty.
package org.bukkit.inventory;

import java.util.Arrays;

public class Inventory {
    private ItemStack[] contents;

    public Inventory(int size) { contents = new ItemStack[size]; }

    public ItemStack[] getContents() { return contents.clone(); }

    public void setContents(ItemStack[] items) { contents = Arrays.copyOf(items, contents.length); }

    public void clear() { Arrays.fill(contents, null); }
}
