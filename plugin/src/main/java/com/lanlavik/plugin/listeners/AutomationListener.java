package com.lanlavik.plugin.listeners;

import com.lanlavik.plugin.managers.LanlaVikManager;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.inventory.InventoryMoveItemEvent;
import org.bukkit.inventory.Inventory;

/**
 * Handles hopper automation and optional auto-locking on placement.
 *
 * <p>When hopper protection is enabled, any {@link InventoryMoveItemEvent} that touches a
 * locked container is cancelled, preventing an unattended hopper from siphoning a
 * chest's contents. When auto-lock is enabled, placing a lockable container by a player
 * who holds {@code lanlavik.use} immediately locks it for that player.</p>
 */
public class AutomationListener implements Listener {

    private final LanlaVikManager manager;
    private final boolean protectFromHoppers;
    private final boolean autoLockOnPlace;

    /**
     * Creates the listener using the supplied lock manager and behaviour toggles.
     *
     * @param manager           shared lock manager
     * @param protectFromHoppers whether hopper movement involving locked containers is cancelled
     * @param autoLockOnPlace   whether newly placed containers are locked automatically
     */
    public AutomationListener(LanlaVikManager manager, boolean protectFromHoppers, boolean autoLockOnPlace) {
        this.manager = manager;
        this.protectFromHoppers = protectFromHoppers;
        this.autoLockOnPlace = autoLockOnPlace;
    }

    /**
     * Cancels item transfers between a hopper (or any mover) and a locked container.
     *
     * @param event the inventory move event
     */
    @EventHandler(ignoreCancelled = true)
    public void onItemMove(InventoryMoveItemEvent event) {
        if (!protectFromHoppers) {
            return;
        }
        // Either side being locked blocks the transfer, covering hoppers pulling out and pushing
        // in.
        if (isLockedContainer(event.getSource()) || isLockedContainer(event.getDestination())) {
            event.setCancelled(true);
        }
    }

    /**
     * Returns {@code true} when the inventory belongs to a locked, lockable container.
     *
     * @param inventory the inventory to inspect
     * @return {@code true} for a locked container inventory
     */
    private boolean isLockedContainer(Inventory inventory) {
        // Inventories with no world location, such as virtual ones, are never treated as locked.
        if (inventory == null || inventory.getLocation() == null) {
            return false;
        }
        Block block = inventory.getLocation().getBlock();
        // The lockable-type check runs first so non-container blocks skip the lock lookup.
        return LanlaVikManager.isLockable(block.getType()) && manager.isLocked(block);
    }

    /**
     * Automatically locks newly placed containers when auto-lock is enabled and the placer
     * is permitted.
     *
     * @param event the block placement event
     */
    @EventHandler(ignoreCancelled = true)
    public void onPlace(BlockPlaceEvent event) {
        if (!autoLockOnPlace) {
            return;
        }
        Block block = event.getBlockPlaced();
        // Checks the placed block itself; placement of non-container blocks is ignored.
        if (!LanlaVikManager.isLockable(block.getType())) {
            return;
        }
        Player player = event.getPlayer();
        if (!player.hasPermission("lanlavik.use")) {
            return;
        }
        // Locks without checking the per-player chest limit or consuming a lock item, unlike
        // manual locking.
        manager.lock(block, player);
    }
}
