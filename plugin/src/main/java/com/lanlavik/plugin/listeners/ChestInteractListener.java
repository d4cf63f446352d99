package com.lanlavik.plugin.listeners;

import com.lanlavik.plugin.items.ItemFactory;
import com.lanlavik.plugin.managers.LanlaVikManager;
import com.lanlavik.plugin.util.MessageUtil;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

/**
 * Handles right-click interaction with containers for locking, unlocking, key binding and
 * access denial.
 *
 * <p>Interaction is routed by what the player is holding and who owns the container:</p>
 * <ul>
 *   <li><b>Container + lock item:</b> locks it if unlocked (respecting per-player limits),
 *       consuming one lock item outside creative mode and playing feedback effects.</li>
 *   <li><b>Locked container + owner/bypass + empty hand, sneaking:</b> unlocks it and returns a
 *       lock item to the player.</li>
 *   <li><b>Locked container + owner/bypass + unbound key, sneaking:</b> binds the held key.</li>
 *   <li><b>Locked container + anyone else without a master key, trust or matching key:</b>
 *       opening is cancelled, a denial message and lock sound are sent, and the owner is
 *       notified.</li>
 * </ul>
 */
public class ChestInteractListener implements Listener {

    private final LanlaVikManager manager;
    private final ItemFactory itemFactory;
    private final MessageUtil messages;
    private final FileConfiguration config;

    /**
     * Creates the listener with the services it depends on.
     *
     * @param manager     shared lock manager
     * @param itemFactory shared item factory
     * @param messages    message utility
     * @param config      plugin configuration
     */
    public ChestInteractListener(LanlaVikManager manager, ItemFactory itemFactory,
                                 MessageUtil messages, FileConfiguration config) {
        this.manager = manager;
        this.itemFactory = itemFactory;
        this.messages = messages;
        this.config = config;
    }

    /**
     * Routes container interaction according to the held item and ownership state.
     *
     * @param event the player interaction event
     */
    @EventHandler(ignoreCancelled = true)
    public void onInteract(PlayerInteractEvent event) {
        // Only the main-hand event is handled, so each right click is processed once and not again
        // for the off hand.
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
        ItemStack hand = player.getInventory().getItemInMainHand();

        // Locking a container with a Lock item.
        if (ItemFactory.isLockItem(hand)) {
            // Cancelled before the attempt so the container does not open even when locking fails.
            event.setCancelled(true);
            handleLockAttempt(player, block, hand);
            return;
        }

        if (!manager.isLocked(block)) {
            return;
        }

        // Owners count as bypass, so everything in this branch applies to both owners and bypass
        // holders.
        boolean bypass = manager.isOwner(block, player) || player.hasPermission("lanlavik.bypass");

        // Owner / bypass management actions on a locked chest.
        if (bypass) {
            // Sneak + empty hand -> unlock and reclaim the lock item.
            if (player.isSneaking() && hand.getType() == Material.AIR) {
                event.setCancelled(true);
                unlockChest(player, block);
                return;
            }
            // Sneak + unbound key -> link the key to this chest.
            if (player.isSneaking() && ItemFactory.isKeyItem(hand) && ItemFactory.getLockId(hand) == null) {
                event.setCancelled(true);
                bindKey(player, block, hand);
                return;
            }
            // Otherwise let normal interaction proceed.
            return;
        }

        // Master key grants universal access.
        if (ItemFactory.isMasterKey(hand)) {
            // Master keys open any locked container, checked before trust and key matching.
            return;
        }

        // Trusted players may access the locked container without a key.
        UUID lockId = manager.getLockId(block);
        if (manager.isTrusted(lockId, player.getUniqueId())) {
            return;
        }

        // Anyone else needs a key whose lock id matches this container's lock id.
        UUID keyLock = ItemFactory.getLockId(hand);
        // A null container lock id never matches, so a key cannot open a lock without an id.
        boolean hasMatchingKey = ItemFactory.isKeyItem(hand) && lockId != null && lockId.equals(keyLock);

        if (!hasMatchingKey) {
            event.setCancelled(true);
            messages.send(player, "chest-locked");
            player.playSound(player.getLocation(), Sound.BLOCK_CHEST_LOCKED, 1.0f, 1.0f);
            // Owner notification runs on every denied attempt, with no rate limiting.
            notifyOwner(block, player);
        }
    }

    /**
     * Attempts to lock an unlocked container with the player's held lock item.
     *
     * @param player the acting player
     * @param block  the container being locked
     * @param lockItem the held lock item stack
     */
    private void handleLockAttempt(Player player, Block block, ItemStack lockItem) {
        if (manager.isLocked(block)) {
            messages.send(player, "already-locked");
            return;
        }
        // A missing config key gives -1, meaning no limit.
        int defaultLimit = config.getInt("settings.default-chest-limit", -1);
        int limit = manager.resolveLimit(player, defaultLimit);
        // Rejects at the limit, e.g. limit 3 with 3 owned chests is refused.
        if (limit >= 0 && manager.countOwnedChests(player.getUniqueId()) >= limit) {
            messages.send(player, "limit-reached", "%limit%", String.valueOf(limit));
            return;
        }

        manager.lock(block, player);
        if (player.getGameMode() != GameMode.CREATIVE) {
            // Decreases the held stack in place; creative players keep their lock item.
            lockItem.setAmount(lockItem.getAmount() - 1);
        }
        messages.send(player, "lock-success");
        player.playSound(player.getLocation(), Sound.BLOCK_CHEST_LOCKED, 1.0f, 1.4f);
        spawnLockParticles(block);
    }

    /**
     * Unlocks a container and gives a lock item to the player, dropping it if the inventory is full.
     *
     * @param player the player performing the unlock
     * @param block  the container being unlocked
     */
    private void unlockChest(Player player, Block block) {
        // The lock is removed before the item is returned, so one unlock yields exactly one lock
        // item.
        manager.unlock(block);
        // addItem returns the stacks that did not fit; each is dropped at the player so no item is
        // lost.
        player.getInventory().addItem(itemFactory.createLockItem()).values()
                .forEach(leftover -> player.getWorld().dropItemNaturally(player.getLocation(), leftover));
        messages.send(player, "unlock-success");
        spawnLockParticles(block);
    }

    /**
     * Binds an unbound key in the player's hand to this chest.
     *
     * @param player     the player binding the key
     * @param block      the locked container
     * @param unboundKey the key item lacking a lock id
     */
    private void bindKey(Player player, Block block, ItemStack unboundKey) {
        UUID lockId = manager.getLockId(block);
        // Without a lock id the key stays unbound and no message is sent.
        if (lockId == null) {
            return;
        }
        ItemStack bound = itemFactory.bindKey(unboundKey, lockId);
        // The bound stack replaces the main-hand item, as bindKey may return a new stack.
        player.getInventory().setItemInMainHand(bound);
        messages.send(player, "key-bound");
        player.playSound(player.getLocation(), Sound.ITEM_ARMOR_EQUIP_CHAIN, 1.0f, 1.2f);
    }

    /**
     * Plays particle feedback at a container when particle effects are enabled.
     *
     * @param block the container
     */
    private void spawnLockParticles(Block block) {
        if (!config.getBoolean("settings.particles-on-lock-change", true)) {
            return;
        }
        // Centred on the block and one block above it: 8 particles spread 0.3 on each axis.
        block.getWorld().spawnParticle(Particle.VILLAGER_HAPPY,
                block.getX() + 0.5, block.getY() + 1.0, block.getZ() + 0.5, 8, 0.3, 0.3, 0.3, 0.0);
    }

    /**
     * Notifies the container owner (if online) that someone attempted to access their chest.
     *
     * @param block    the locked container
     * @param intruder the player who attempted access
     */
    private void notifyOwner(Block block, Player intruder) {
        if (!config.getBoolean("settings.notify-owner-on-deny", true)) {
            return;
        }
        UUID ownerId = manager.getOwner(block);
        if (ownerId == null) {
            return;
        }
        Player owner = Bukkit.getPlayer(ownerId);
        // Owners never get a notice about themselves, and offline owners are skipped.
        if (owner == null || owner.equals(intruder)) {
            return;
        }
        messages.send(owner, "owner-notify",
                "%player%", intruder.getName(),
                "%x%", String.valueOf(block.getX()),
                "%y%", String.valueOf(block.getY()),
                "%z%", String.valueOf(block.getZ()));
    }
}
