// Stand-in for the Bukkit API, which no registry here serves: written from LanlaVik's own calls.
package org.bukkit.inventory;

import java.util.HashMap;

import org.bukkit.Location;
import org.bukkit.Material;

/** Slots of stacks; a stack at amount 0 leaves its slot empty. Location is null for a GUI. */
public class Inventory {

    /**
     * Fixed at 64 for every material; Bukkit caps by each item's own max stack size.
     */
    private static final int MAX_STACK = 64;

    private final ItemStack[] items;
    private final String title;
    private final Location location;

    public Inventory(int size, String title, Location location) {
        this.items = new ItemStack[size];
        this.title = title;
        this.location = location;
    }

    public int getSize() {
        return items.length;
    }

    /**
     * Bukkit's Inventory has no title; it is kept on InventoryView.
     */
    public String getTitle() {
        return title;
    }

    public Location getLocation() {
        return location;
    }

    /** The live stack in the slot, or null if it is empty. */
    public ItemStack getItem(int slot) {
        ItemStack item = items[slot];
        return item == null || item.getAmount() <= 0 || item.getType() == Material.AIR ? null : item;
    }

    public void setItem(int slot, ItemStack item) {
        items[slot] = item;
    }

    /** Fills similar stacks up to 64, then empty slots; returns, by argument index, what did not fit. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... stacks) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < stacks.length; i++) {
            int amount = stacks[i].getAmount();
            for (int slot = 0; slot < items.length && amount > 0; slot++) {
                ItemStack here = getItem(slot);
                if (here != null && here.isSimilar(stacks[i]) && here.getAmount() < MAX_STACK) {
                    int moved = Math.min(amount, MAX_STACK - here.getAmount());
                    here.setAmount(here.getAmount() + moved);
                    amount -= moved;
                }
            }
            for (int slot = 0; slot < items.length && amount > 0; slot++) {
                if (getItem(slot) == null) {
                    items[slot] = stacks[i].clone();
                    items[slot].setAmount(Math.min(amount, MAX_STACK));
                    amount -= items[slot].getAmount();
                }
            }
            if (amount > 0) {
                ItemStack rest = stacks[i].clone();
                rest.setAmount(amount);
                left.put(i, rest);
            }
        }
        return left;
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(title).append(':');
        for (int slot = 0; slot < items.length; slot++) {
            if (getItem(slot) != null) {
                text.append(' ').append(slot).append(": ").append(getItem(slot)).append(';');
            }
        }
        return text.toString();
    }
}
