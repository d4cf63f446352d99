/*
 * Handles the /lanlavik command and its tab completion. onCommand picks a handler from the first
 * argument, lowercased, and always returns true. The give, masterkey and reload handlers require
 * lanlavik.admin. The manage and info handlers need a player sender who is looking at a lockable
 * block, which getTargetChest finds. Items handed out go into the target's inventory, and any
 * stacks that do not fit are dropped at the player's location. Reload rebuilds the plugin's
 * managers and listeners, and a new executor built from them replaces this one.
 */
package com.lanlavik.plugin.commands;

import com.lanlavik.plugin.LanlaVikPlugin;
import com.lanlavik.plugin.gui.ChestManageGui;
import com.lanlavik.plugin.items.ItemFactory;
import com.lanlavik.plugin.managers.LanlaVikManager;
import com.lanlavik.plugin.util.MessageUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.RayTraceResult;

/**
 * Comando principale /lanlavik.
 * Sottocomandi:
 * - /lanlavik give lock <player> [quantita] : dà il lucchetto
 * - /lanlavik give key <player> [quantita] : dà la chiave
 * - /lanlavik reload : ricarica la configurazione
 * - /lanlavik manage : apre la GUI di gestione del forziere che stai guardando
 * - /lanlavik info : mostra il proprietario del forziere guardato
 * - /lanlavik masterkey [player] : crea una master key
 */
public class LanlaVikCommand implements CommandExecutor, TabCompleter {

    /**
     * Held only so that reload can call reloadConfig and refreshAfterReload on the plugin.
     */
    private final LanlaVikPlugin plugin;
    private final ItemFactory itemFactory;
    private final MessageUtil messages;
    private final LanlaVikManager lockManager;
    private final ChestManageGui manageGui;

    public LanlaVikCommand(LanlaVikPlugin plugin, ItemFactory itemFactory,
                            MessageUtil messages, LanlaVikManager lockManager, ChestManageGui manageGui) {
        this.plugin = plugin;
        this.itemFactory = itemFactory;
        this.messages = messages;
        this.lockManager = lockManager;
        this.manageGui = manageGui;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // With no arguments, the help text is shown and no action is taken.
        if (args.length == 0) {
            sendHelp(sender);
            return true;
        }

        // The subcommand is matched case-insensitively and an unknown word falls back to the help;
        // any arguments a handler does not read are ignored.
        switch (args[0].toLowerCase()) {
            case "give" -> handleGive(sender, args);
            case "reload" -> handleReload(sender);
            case "manage" -> handleManage(sender);
            case "info" -> handleInfo(sender);
            case "masterkey" -> handleMasterKey(sender, args);
            default -> sendHelp(sender);
        }
        // Every path returns true, so Bukkit never adds the plugin.yml usage line; each handler
        // sends its own error messages instead.
        return true;
    }

    // ------------------------------------------------------------------
    // /lanlavik manage — apre la GUI sul forziere che stai guardando
    // ------------------------------------------------------------------
    private void handleManage(CommandSender sender) {
        if (!(sender instanceof Player player)) {
            messages.send(sender, "players-only");
            return;
        }
        // getTargetChest returns null both when nothing is hit and when the hit block is not
        // lockable, so both cases get the same message.
        Block target = getTargetChest(player);
        if (target == null) {
            messages.send(player, "no-chest-in-sight");
            return;
        }
        manageGui.open(player, target);
    }

    // ------------------------------------------------------------------
    // /lanlavik info — mostra info sul forziere guardato
    // ------------------------------------------------------------------
    private void handleInfo(CommandSender sender) {
        if (!(sender instanceof Player player)) {
            messages.send(sender, "players-only");
            return;
        }
        Block target = getTargetChest(player);
        if (target == null) {
            messages.send(player, "no-chest-in-sight");
            return;
        }
        // An unlocked chest has no owner to report, so it gets its own message.
        if (!lockManager.isLocked(target)) {
            messages.send(player, "not-locked-gui");
            return;
        }
        UUID owner = lockManager.getOwner(target);
        // Two fallbacks produce "?": there is no stored owner, or the server does not know the
        // owner's name, in which case getName returns null.
        String ownerName = owner == null ? "?" : Bukkit.getOfflinePlayer(owner).getName();
        messages.send(player, "info-owner", "%player%",
                ownerName == null ? "?" : ownerName);
    }

    // ------------------------------------------------------------------
    // /lanlavik masterkey [player] — admin
    // ------------------------------------------------------------------
    private void handleMasterKey(CommandSender sender, String[] args) {
        if (!sender.hasPermission("lanlavik.admin")) {
            messages.send(sender, "no-permission");
            return;
        }
        Player target;
        // A name argument must match an online player exactly; without one, a player sender gets
        // the key and the console is sent the usage message.
        if (args.length >= 2) {
            target = Bukkit.getPlayerExact(args[1]);
        } else if (sender instanceof Player p) {
            target = p;
        } else {
            messages.send(sender, "give-usage");
            return;
        }
        if (target == null) {
            messages.send(sender, "unknown-player");
            return;
        }
        // addItem returns the stacks that did not fit, and each of them is dropped at the target's
        // location so none is lost.
        target.getInventory().addItem(itemFactory.createMasterKeyItem()).values()
                .forEach(overflow -> target.getWorld().dropItemNaturally(target.getLocation(), overflow));
        messages.send(sender, "masterkey-given", "%player%", target.getName());
    }

    private Block getTargetChest(Player player) {
        // The ray trace reaches at most 6.0 blocks; when nothing is hit, the result or its hit
        // block is null.
        RayTraceResult result = player.rayTraceBlocks(6.0);
        if (result == null || result.getHitBlock() == null) {
            return null;
        }
        Block block = result.getHitBlock();
        // Only types accepted by LanlaVikManager.isLockable count, so looking at stone within
        // range still returns null.
        return LanlaVikManager.isLockable(block.getType()) ? block : null;
    }

    // ------------------------------------------------------------------
    // /lanlavik give <lock|key> <player> [quantita]
    // ------------------------------------------------------------------
    private void handleGive(CommandSender sender, String[] args) {
        if (!sender.hasPermission("lanlavik.admin")) {
            messages.send(sender, "no-permission");
            return;
        }
        if (args.length < 3) {
            messages.send(sender, "give-usage");
            return;
        }

        String type = args[1].toLowerCase();
        if (!type.equals("lock") && !type.equals("key")) {
            messages.send(sender, "give-usage");
            return;
        }

        // Looking up an offline player by name always gives an object, so the online check below
        // is what rejects unknown or offline names.
        OfflinePlayer target = Bukkit.getOfflinePlayer(args[2]);
        Player online = target.getPlayer();
        if (online == null) {
            messages.send(sender, "unknown-player");
            return;
        }

        // The amount defaults to 1. A non-numeric value keeps 1 and anything below 1 is raised to
        // 1, so "0" and "-5" both give 1 while "20" gives 20.
        int amount = 1;
        if (args.length >= 4) {
            try {
                amount = Math.max(1, Integer.parseInt(args[3]));
            } catch (NumberFormatException ignored) {
            }
        }

        // Keys from this command are built with a null lock id, whereas the GUI passes the chest's
        // own lock id.
        ItemStack item = type.equals("lock")
                ? itemFactory.createLockItem()
                : itemFactory.createKeyItem(null);
        item.setAmount(amount);

        online.getInventory().addItem(item).values()
                .forEach(overflow -> online.getWorld().dropItemNaturally(online.getLocation(), overflow));

        String itemName = type.equals("lock") ? "Lucchetto" : "Chiave";
        // The sender and the receiver are both told, so a player who gives to themselves gets both
        // messages.
        messages.send(sender, "give-success",
                "%amount%", String.valueOf(amount), "%item%", itemName, "%player%", online.getName());
        messages.send(online, "give-received", "%amount%", String.valueOf(amount), "%item%", itemName);
    }

    // ------------------------------------------------------------------
    // /lanlavik reload
    // ------------------------------------------------------------------
    private void handleReload(CommandSender sender) {
        if (!sender.hasPermission("lanlavik.admin")) {
            messages.send(sender, "no-permission");
            return;
        }
        // The config is reloaded first because refreshAfterReload reads getConfig() to rebuild the
        // managers, listeners and this command's executor.
        plugin.reloadConfig();
        plugin.refreshAfterReload();
        messages.send(sender, "reload-success");
    }

    private void sendHelp(CommandSender sender) {
        messages.send(sender, "help-header");
        messages.send(sender, "help-give");
        messages.send(sender, "help-manage");
        messages.send(sender, "help-info");
        // The masterkey and reload lines are shown only to lanlavik.admin holders, while the other
        // lines are listed for every sender.
        if (sender.hasPermission("lanlavik.admin")) {
            messages.send(sender, "help-masterkey");
            messages.send(sender, "help-reload");
        }
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // The full list for the current argument position is returned; nothing here filters by the
        // partial text or by permission.
        List<String> completions = new ArrayList<>();

        // args.length counts the word being typed, so 1 means the subcommand itself is being
        // completed.
        if (args.length == 1) {
            completions.addAll(List.of("give", "reload", "manage", "info", "masterkey"));
        } else if (args.length == 2 && args[0].equalsIgnoreCase("give")) {
            completions.addAll(List.of("lock", "key"));
        } else if (args.length == 3 && args[0].equalsIgnoreCase("give")) {
            for (Player p : Bukkit.getOnlinePlayers()) completions.add(p.getName());
        } else if (args.length == 2 && args[0].equalsIgnoreCase("masterkey")) {
            for (Player p : Bukkit.getOnlinePlayers()) completions.add(p.getName());
        }
        return completions;
    }
}
