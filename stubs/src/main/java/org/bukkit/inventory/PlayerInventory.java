// Stand-in for the Bukkit API, which no registry here serves: written from LanlaVik's own calls.
package org.bukkit.inventory;

import org.bukkit.Material;

public class PlayerInventory extends Inventory {

    private int heldSlot;

    public PlayerInventory() {
        super(36, "Inventory", null);
    }

    /**
     * No range check here; Bukkit throws outside hotbar slots 0-8.
     */
    public void setHeldItemSlot(int slot) {
        this.heldSlot = slot;
    }

    /** The live stack in the main hand; an empty hand is an AIR stack. */
    public ItemStack getItemInMainHand() {
        ItemStack item = getItem(heldSlot);
        return item == null ? new ItemStack(Material.AIR) : item;
    }

    public void setItemInMainHand(ItemStack item) {
        setItem(heldSlot, item);
    }
}
