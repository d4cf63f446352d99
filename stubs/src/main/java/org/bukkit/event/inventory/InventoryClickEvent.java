// Stand-in for the Bukkit API, which no registry here serves: written from LanlaVik's own calls.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event {

    private final InventoryView view;
    private final int rawSlot;
    private final HumanEntity who;

    public InventoryClickEvent(InventoryView view, int rawSlot, HumanEntity who) {
        this.view = view;
        this.rawSlot = rawSlot;
        this.who = who;
    }

    public InventoryView getView() {
        return view;
    }

    public int getRawSlot() {
        return rawSlot;
    }

    public HumanEntity getWhoClicked() {
        return who;
    }

    /** The stack in the clicked slot of the top inventory, or null. */
    public ItemStack getCurrentItem() {
        // Bukkit also returns items from the bottom inventory's slots.
        return rawSlot >= 0 && rawSlot < view.getTopInventory().getSize() ? view.getTopInventory().getItem(rawSlot) : null;
    }
}
