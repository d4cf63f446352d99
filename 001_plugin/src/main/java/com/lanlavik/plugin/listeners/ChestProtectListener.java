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
 * Protects locked chests from being broken by non-owners and, optionally,
 * from explosions and piston movements.
 */
public class ChestProtectListener implements Listener {

    private final LanlaVikManager manager;
    private final MessageUtil messages;
    private final boolean protectFromExplosions;
    private final boolean protectFromPistons;

    public ChestProtectListener(LanlaVikManager manager,
                                MessageUtil messages,
                                boolean protectFromExplosions,
                                boolean protectFromPistons) {
        this.manager = manager;
        this.messages = messages;
        this.protectFromExplosions = protectFromExplosions;
        this.protectFromPistons = protectFromPistons;
    }

    /**
     * Only chests that are both lockable and locked are guarded; all other breaks pass through
     * untouched.
     */
    @EventHandler(ignoreCancelled = true)
    public void onBreak(BlockBreakEvent event) {
        Block block = event.getBlock();
        if (!LanlaVikManager.isLockable(block.getType())) {
            return;
        }
        if (!manager.isLocked(block)) {
            return;
        }

        Player player = event.getPlayer();
        // Owners and holders of lanlavik.bypass can still break a locked chest.
        boolean allowed = manager.isOwner(block, player)
                || player.hasPermission("lanlavik.bypass");

        if (!allowed) {
            event.setCancelled(true);
            messages.send(player, "chest-locked");
        }
    }

    @EventHandler(ignoreCancelled = true)
    public void onEntityExplode(EntityExplodeEvent event) {
        if (!protectFromExplosions) {
            return;
        }
        // The blockList is changed in place, so anything taken out of it is spared by the
        // explosion.
        removeLockedChests(event.blockList());
    }

    @EventHandler(ignoreCancelled = true)
    public void onBlockExplode(BlockExplodeEvent event) {
        if (!protectFromExplosions) {
            return;
        }
        removeLockedChests(event.blockList());
    }

    @EventHandler(ignoreCancelled = true)
    public void onPistonExtend(BlockPistonExtendEvent event) {
        if (!protectFromPistons) {
            return;
        }
        for (Block block : event.getBlocks()) {
            // One locked chest among the pushed blocks cancels the whole push, since a partial
            // move is not possible.
            if (LanlaVikManager.isLockable(block.getType()) && manager.isLocked(block)) {
                event.setCancelled(true);
                return;
            }
        }
    }

    @EventHandler(ignoreCancelled = true)
    public void onPistonRetract(BlockPistonRetractEvent event) {
        if (!protectFromPistons) {
            return;
        }
        for (Block block : event.getBlocks()) {
            // Retraction is cancelled the same way, so sticky pistons cannot pull a locked chest.
            if (LanlaVikManager.isLockable(block.getType()) && manager.isLocked(block)) {
                event.setCancelled(true);
                return;
            }
        }
    }

    /**
     * Removes locked chests from the list of blocks that will be destroyed
     * by an explosion, so their lock and contents survive.
     */
    private void removeLockedChests(List<Block> blocks) {
        // An iterator is used so entries can be removed safely during the pass; blocks that are
        // not locked stay in the list.
        Iterator<Block> it = blocks.iterator();
        while (it.hasNext()) {
            Block block = it.next();
            if (LanlaVikManager.isLockable(block.getType()) && manager.isLocked(block)) {
                it.remove();
            }
        }
    }
}
