/*
 * Builds a 27-slot management menu for a locked chest and handles clicks on it. open checks that
 * the chest is locked and that the player is its owner or holds lanlavik.bypass. It then fills
 * three buttons, records the player's chest in openSessions and shows the inventory. onClick
 * recognises the menu by its title, cancels every click, and uses the session to find the chest a
 * button acts on. Slot 11 hands out a key tied to the chest's lock id, slot 15 unlocks the chest
 * and returns a lock item, and the session is dropped on close or after unlocking.
 */
package com.lanlavik.plugin.gui;

import com.lanlavik.plugin.items.ItemFactory;
import com.lanlavik.plugin.managers.LanlaVikManager;
import com.lanlavik.plugin.util.MessageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * GUI di gestione dei forzieri bloccati, aperta con /lanlavik manage.
 *
 * Slot:
 * 11 Genera nuova chiave
 * 13 Info forziere
 * 15 Sblocca forziere
 */
public class ChestManageGui implements Listener {

    /**
     * The colored title is the only thing onClick and onClose use to recognise this menu, so any
     * inventory with the same title is treated as this one.
     */
    private static final String TITLE = MessageUtil.color("&8Gestione Forziere");

    private final LanlaVikManager manager;
    private final ItemFactory itemFactory;
    private final MessageUtil messages;

    /** Mappa UUID player -> blocco forziere correntemente aperto. */
    private final Map<UUID, Block> openSessions = new HashMap<>();

    public ChestManageGui(LanlaVikManager manager, ItemFactory itemFactory, MessageUtil messages) {
        this.manager = manager;
        this.itemFactory = itemFactory;
        this.messages = messages;
    }

    /**
     * Only the owner or a holder of lanlavik.bypass may open it; an unlocked chest never opens
     * the GUI.
     */
    public void open(Player player, Block chestBlock) {
        // The lock check comes first, so the owner lookups below only run on a locked chest.
        if (!manager.isLocked(chestBlock)) {
            messages.send(player, "not-locked-gui");
            return;
        }
        if (!manager.isOwner(chestBlock, player)
                && !player.hasPermission("lanlavik.bypass")) {
            messages.send(player, "chest-locked");
            return;
        }

        // The inventory has no holder, which is why clicks are matched by title.
        Inventory inv = Bukkit.createInventory(null, 27, TITLE);
        inv.setItem(11, namedItem(Material.TRIPWIRE_HOOK, "&aGenera nuova Chiave",
                "&7Clicca per ricevere una nuova", "&7chiave collegata a questo forziere."));

        String ownerName = Bukkit.getOfflinePlayer(manager.getOwner(chestBlock)).getName();
        // The lock id is shortened by shortId to its first eight characters.
        inv.setItem(13, namedItem(Material.PAPER, "&eInfo Forziere",
                "&7Proprietario: &f" + (ownerName == null ? "?" : ownerName),
                "&7Lock ID: &f" + shortId(manager.getLockId(chestBlock))));

        inv.setItem(15, namedItem(Material.BARRIER, "&cSblocca Forziere",
                "&7Rimuove il blocco e ti restituisce", "&7il Lucchetto."));

        // The session is stored before opening; it is removed when the GUI closes.
        openSessions.put(player.getUniqueId(), chestBlock);
        player.openInventory(inv);
        player.playSound(player.getLocation(), Sound.BLOCK_CHEST_OPEN, 1f, 1.2f);
    }

    @EventHandler
    public void onClick(InventoryClickEvent event) {
        if (!TITLE.equals(event.getView().getTitle())) return;
        // The click is cancelled before any other check, so no item can be moved, including clicks
        // in the player's own inventory below the menu.
        event.setCancelled(true);

        if (!(event.getWhoClicked() instanceof Player player)) return;

        // Without a session the click does nothing; this happens, for example, when a reload has
        // created a new GUI instance after the menu was opened.
        Block block = openSessions.get(player.getUniqueId());
        if (block == null) return;

        ItemStack clicked = event.getCurrentItem();
        // Clicks on empty slots stop here.
        if (clicked == null || !clicked.hasItemMeta()) return;

        // Slot grezzo: solo i click nella GUI (inventario superiore) attivano i pulsanti.
        switch (event.getRawSlot()) {
            // The lock state is checked again because the chest may have been unlocked after the
            // menu opened. The menu stays open, so each click gives another key with the current
            // lock id.
            case 11 -> {
                if (!manager.isLocked(block)) return;
                UUID lockId = manager.getLockId(block);
                ItemStack key = itemFactory.createKeyItem(lockId);
                player.getInventory().addItem(key).values()
                        .forEach(overflow -> player.getWorld()
                                .dropItemNaturally(player.getLocation(), overflow));
                messages.send(player, "key-generated");
                player.playSound(player.getLocation(), Sound.ITEM_ARMOR_EQUIP_CHAIN, 1f, 1.3f);
            }
            case 15 -> {
                // The chest is unlocked before the lock item is returned and the menu closed; the
                // session is removed here as well as in onClose.
                if (!manager.isLocked(block)) return;
                manager.unlock(block);
                player.getInventory().addItem(itemFactory.createLockItem())
                        .values()
                        .forEach(overflow -> player.getWorld()
                                .dropItemNaturally(player.getLocation(), overflow));
                messages.send(player, "unlock-success");
                player.closeInventory();
                openSessions.remove(player.getUniqueId());
            }
            default -> { }
        }
    }

    @EventHandler
    public void onClose(InventoryCloseEvent event) {
        // Dropping the session on close stops a later menu with the same title from acting on this
        // chest.
        if (TITLE.equals(event.getView().getTitle())) openSessions.remove(event.getPlayer().getUniqueId());
    }

    private String shortId(UUID id) {
        // A null id shows as "-"; otherwise only the first eight characters of the UUID text are
        // kept, which is the part before the first dash.
        return id == null ? "-" : id.toString().substring(0, 8);
    }

    /**
     * The name and each lore line are colored through MessageUtil.color, and the lore keeps the
     * order of the arguments.
     */
    private ItemStack namedItem(Material material, String name, String... lore) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(MessageUtil.color(name));
        List<String> coloredLore = new ArrayList<>();
        for (String line : lore) coloredLore.add(MessageUtil.color(line));
        meta.setLore(coloredLore);
        item.setItemMeta(meta);
        return item;
    }
}
