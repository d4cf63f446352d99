package com.lanlavik.plugin.listeners;

import com.lanlavik.plugin.managers.LanlaVikManager;
import com.lanlavik.plugin.util.MessageUtil;

import java.util.Iterator;
import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPistonRetractEvent;
import org.bukkit.event.entity.EntityExplodeEvent;

/**
 * Protects locked containers from unauthorised removal and from explosions/pistons.
 *
 * <p>Breaking a locked container is cancelled unless the breaker is the owner or holds
 * {@code lanlavik.bypass}; a permitted break also removes the lock record of the broken block,
 * while a surviving half of a double chest stays locked. When the protection toggles are enabled,
 * explosions and pistons are prevented from affecting locked containers; otherwise an explosion
 * removes the lock records of the containers it destroys.</p>
 */
public class ChestProtectListener implements Listener {

    private final LanlaVikManager manager;
    private final MessageUtil messages;
    private final boolean protectFromExplosions;
    private final boolean protectFromPistons;

    /**
     * Creates the listener with the services and protection toggles it needs.
     *
     * @param manager             shared lock manager
     * @param messages            message utility
     * @param protectFromExplosions whether explosions cannot destroy locked containers
     * @param protectFromPistons  whether pistons cannot move locked containers
     */
    public ChestProtectListener(LanlaVikManager manager, MessageUtil messages,
                                boolean protectFromExplosions, boolean protectFromPistons) {
        this.manager = manager;
        this.messages = messages;
        this.protectFromExplosions = protectFromExplosions;
        this.protectFromPistons = protectFromPistons;
    }

    /**
     * Cancels breaking a locked container for players who are not the owner and lack bypass.
     *
     * @param event the block break event
     */
    @EventHandler(ignoreCancelled = true)
    public void onBreak(BlockBreakEvent event) {
        Block block = event.getBlock();
        if (!LanlaVikManager.isLockable(block.getType())) {
            return;
        }
        // Unlocked containers break normally with no message.
        if (!manager.isLocked(block)) {
            return;
        }

        Player player = event.getPlayer();
        // The same owner-or-bypass rule as opening, so anyone who can manage a lock can also break
        // it.
        boolean allowed = manager.isOwner(block, player) || player.hasPermission("lanlavik.bypass");
        if (!allowed) {
            event.setCancelled(true);
            messages.send(player, "chest-locked");
        } else {
            // A permitted break removes the protection along with the container.
            manager.unlockRemovedHalf(block);
        }
    }

    /**
     * Prevents entity explosions from destroying locked containers.
     *
     * @param event the entity explosion event
     */
    @EventHandler(ignoreCancelled = true)
    public void onEntityExplode(EntityExplodeEvent event) {
        if (!protectFromExplosions) {
            unlockDestroyedChests(event.blockList());
            return;
        }
        // Only locked containers are removed from the list; the explosion still destroys other
        // blocks.
        removeLockedChests(event.blockList());
    }

    /**
     * Prevents block explosions (e.g. beds/respawn anchors) from destroying locked containers.
     *
     * @param event the block explosion event
     */
    @EventHandler(ignoreCancelled = true)
    public void onBlockExplode(BlockExplodeEvent event) {
        if (!protectFromExplosions) {
            unlockDestroyedChests(event.blockList());
            return;
        }
        removeLockedChests(event.blockList());
    }

    /**
     * Cancels piston extension that would push a locked container.
     *
     * @param event the piston extend event
     */
    @EventHandler(ignoreCancelled = true)
    public void onPistonExtend(BlockPistonExtendEvent event) {
        if (!protectFromPistons) {
            return;
        }
        // One locked container anywhere in the pushed group cancels the whole piston move.
        for (Block moved : event.getBlocks()) {
            if (LanlaVikManager.isLockable(moved.getType()) && manager.isLocked(moved)) {
                event.setCancelled(true);
                return;
            }
        }
    }

    /**
     * Cancels piston retraction that would pull a locked container.
     *
     * @param event the piston retract event
     */
    @EventHandler(ignoreCancelled = true)
    public void onPistonRetract(BlockPistonRetractEvent event) {
        if (!protectFromPistons) {
            return;
        }
        for (Block moved : event.getBlocks()) {
            if (LanlaVikManager.isLockable(moved.getType()) && manager.isLocked(moved)) {
                event.setCancelled(true);
                return;
            }
        }
    }

    /**
     * Removes the lock records of the locked containers an explosion destroys.
     *
     * @param blocks the blocks about to be destroyed
     */
    private void unlockDestroyedChests(List<Block> blocks) {
        for (Block block : blocks) {
            if (LanlaVikManager.isLockable(block.getType()) && manager.isLocked(block)) {
                manager.unlockRemovedHalf(block);
            }
        }
    }

    /**
     * Removes every locked container from an explosion's affected block list.
     *
     * @param blocks the blocks about to be destroyed
     */
    private void removeLockedChests(List<Block> blocks) {
        // An iterator is used so entries can be removed while looping without
        // ConcurrentModificationException.
        Iterator<Block> iterator = blocks.iterator();
        while (iterator.hasNext()) {
            Block block = iterator.next();
            if (LanlaVikManager.isLockable(block.getType()) && manager.isLocked(block)) {
                iterator.remove();
            }
        }
    }
}
