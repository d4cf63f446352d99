package com.lanlavik.plugin.listeners;

import com.lanlavik.plugin.items.ItemFactory;
import com.lanlavik.plugin.managers.LanlaVikManager;
import com.lanlavik.plugin.util.MessageUtil;

import java.util.UUID;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

/**
 * Handles player interactions with chests: locking with a Lock, unlocking
 * with Shift+right-click (owner only) and binding keys to locks (Shift+right
 * click with a blank key while looking at one's own lock).
 */
public class ChestInteractListener implements Listener {

    private final LanlaVikManager manager;
    private final ItemFactory itemFactory;
    private final MessageUtil messages;

    public ChestInteractListener(LanlaVikManager manager,
                                 ItemFactory itemFactory,
                                 MessageUtil messages) {
        this.manager = manager;
        this.itemFactory = itemFactory;
        this.messages = messages;
    }

    /**
     * With ignoreCancelled, this handler is skipped for events another listener already cancelled.
     */
    @EventHandler(ignoreCancelled = true)
    public void onInteract(PlayerInteractEvent event) {
        // Only main-hand handling: otherwise the event can fire twice
        // (once for main-hand and once for off-hand).
        if (event.getHand() != EquipmentSlot.HAND) {
            return;
        }
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK) {
            return;
        }
        Block block = event.getClickedBlock();
        if (block == null || !LanlaVikManager.isLockable(block.getType())) {
            return;
        }

        Player player = event.getPlayer();
        // The main-hand item is read because only HAND events get past the first check.
        ItemStack hand = player.getInventory().getItemInMainHand();

        // Case 1: the player is trying to lock the chest with a Lock item.
        if (ItemFactory.isLockItem(hand)) {
            // Cancel vanilla interaction so the chest doesn't actually open.
            event.setCancelled(true);
            // Lock items are handled before the locked check so that using one on a locked chest
            // gives the "already-locked" message.
            handleLockAttempt(player, block, hand);
            return;
        }

        if (!manager.isLocked(block)) {
            // Unlocked chest: vanilla behavior applies, nothing to do.
            return;
        }

        // From here on the chest is locked.
        boolean owner = manager.isOwner(block, player)
                || player.hasPermission("lanlavik.bypass");

        // Case 2: owner with Shift held and empty hand - unlock.
        if (owner) {
            // Unlocking needs both sneaking and an empty main hand; sneaking with any other item
            // falls through to the binding check.
            if (player.isSneaking() && hand.getType() == Material.AIR) {
                event.setCancelled(true);
                // Here "owner" also covers players with lanlavik.bypass, so they can unlock and
                // get a Lock item back.
                unlockChest(player, block);
                return;
            }

            // Case 3: owner Shift-right-clicks with a blank key in hand -
            // bind the key to this chest.
            if (player.isSneaking()
                    && ItemFactory.isKeyItem(hand)
                    && ItemFactory.getLockId(hand) == null) {
                event.setCancelled(true);
                // Only blank keys reach this point; an already bound key opens the chest normally
                // for an owner.
                bindKey(player, block, hand);
                return;
            }

            // Owner interacting normally: let the chest open.
            return;
        }

        // Case 4: Master Key on a non-owner's chest - let the normal
        // interaction through (the chest opens).
        if (ItemFactory.isMasterKey(hand)) {
            // A master key only matters for non-owners, since owners have already returned above.
            return;
        }

        // Case 5: non-owner with a key - accept only if it matches.
        UUID lockId = manager.getLockId(block);
        UUID heldKeyLockId = ItemFactory.getLockId(hand);
        // A blank key has a null id and never matches; a null chest id also blocks every key.
        boolean hasValidKey = ItemFactory.isKeyItem(hand)
                && lockId != null
                && lockId.equals(heldKeyLockId);

        if (!hasValidKey) {
            // Block the interaction so the chest does not open.
            event.setCancelled(true);
            messages.send(player, "chest-locked");
            player.playSound(player.getLocation(), Sound.BLOCK_CHEST_LOCKED, 1f, 1f);
        }
        // A valid key lets the normal interaction (open chest) proceed.
    }

    /**
     * Attempts to lock a chest with a Lock item in the player's hand.
     */
    private void handleLockAttempt(Player player, Block block, ItemStack lockItem) {
        if (manager.isLocked(block)) {
            messages.send(player, "already-locked");
            return;
        }

        manager.lock(block, player);

        // Consume the lock item unless the player is in creative mode.
        if (player.getGameMode() != GameMode.CREATIVE) {
            // Lowering the amount of the held stack changes the player's inventory directly; at
            // amount zero the stack empties.
            lockItem.setAmount(lockItem.getAmount() - 1);
        }

        messages.send(player, "lock-success");
        player.playSound(player.getLocation(), Sound.BLOCK_CHEST_LOCKED, 1f, 1.4f);
    }

    /**
     * Removes the lock from a chest and returns the Lock item to the player.
     */
    private void unlockChest(Player player, Block block) {
        // The lock is removed before the Lock item is handed back, so it returns exactly one item
        // per unlock.
        manager.unlock(block);

        // Give the Lock item back, dropping it if the inventory is full.
        player.getInventory().addItem(itemFactory.createLockItem()).values()
                .forEach(overflow -> player.getWorld().dropItemNaturally(
                        player.getLocation(), overflow));

        messages.send(player, "unlock-success");
    }

    /**
     * Binds the given blank key to the chest's lockId.
     */
    private void bindKey(Player player, Block block, ItemStack unboundKey) {
        UUID lockId = manager.getLockId(block);
        if (lockId == null) {
            return;
        }
        // The whole held stack is swapped, so every key in a stacked pile becomes bound together.
        ItemStack bound = itemFactory.bindKey(unboundKey, lockId);
        player.getInventory().setItemInMainHand(bound);
        messages.send(player, "key-bound");
        player.playSound(player.getLocation(), Sound.ITEM_ARMOR_EQUIP_CHAIN, 1f, 1.2f);
    }
}
