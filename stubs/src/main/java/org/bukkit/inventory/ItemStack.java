// Stand-in for Paper's org.bukkit.inventory.ItemStack: an amount of one material.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Material;

public class ItemStack {
    private final Material type;
    private final int amount;

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() { return type; }

    public int getAmount() { return amount; }

    public boolean isEmpty() { return type == Material.AIR || amount <= 0; }

    public Map<String, Object> serialize() {
        Map<String, Object> map = new LinkedHashMap<>();
        // Paper's serialize does not write this key itself.
        map.put("==", "ItemStack");
        map.put("type", type.name());
        map.put("amount", amount);
        return map;
    }

    public static ItemStack deserialize(Map<?, ?> map) {
        // A missing amount throws here, while Paper takes it as 1.
        return new ItemStack(Material.valueOf((String) map.get("type")), ((Number) map.get("amount")).intValue());
    }

    @Override
    public String toString() { return amount + " " + type; }
}
