// Stand-in for a Bukkit server's console (no registry here serves the Bukkit API): boots run/ and reads verbs.
package org.bukkit;

import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Scanner;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.type.Chest;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPistonRetractEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryMoveItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/** A server folder with the plugin found on the classpath; each line is a verb or a console command. */
public final class Console {

    private final Server server;

    public Console(File folder, PrintStream out) throws Exception {
        this.server = new Server(folder, out);
        server.loadPlugin();
    }

    public Server getServer() {
        return server;
    }

    public static void main(String[] args) throws Exception {
        Console console = new Console(new File("run"), System.out);
        try (Scanner in = new Scanner(System.in, StandardCharsets.UTF_8)) {
            while (in.hasNextLine()) {
                String line = in.nextLine().trim();
                if (line.equals("stop")) {
                    break;
                }
                try {
                    if (!line.isEmpty()) {
                        console.run(line);
                    }
                } catch (RuntimeException e) {
                    console.server.print("error: " + e);
                }
            }
        }
        console.server.stop();
    }

    public void run(String line) {
        String[] a = line.trim().split("\\s+");
        switch (a[0]) {
            case "join" -> server.join(a[1], a.length > 2 && a[2].equals("op"));
            case "perm" -> player(a[1]).setPermission(a[2], a.length < 4 || Boolean.parseBoolean(a[3]));
            case "gamemode" -> player(a[1]).setGameMode(GameMode.valueOf(a[2].toUpperCase()));
            case "hold" -> player(a[1]).getInventory().setHeldItemSlot(Integer.parseInt(a[2]));
            case "sneak" -> player(a[1]).setSneaking(Boolean.parseBoolean(a[2]));
            case "set" -> block(a, 1).set(Material.valueOf(a[4]),
                    a.length > 6 ? new Chest(BlockFace.valueOf(a[5]), Chest.Type.valueOf(a[6])) : null);
            case "put" -> block(a, 1).getInventory()
                    .addItem(new ItemStack(Material.valueOf(a[4]), a.length > 5 ? Integer.parseInt(a[5]) : 1));
            case "look" -> player(a[1]).lookAt(block(a, 2));
            case "click" -> click(player(a[1]), block(a, 2));
            case "break" -> breakBlock(player(a[1]), block(a, 2));
            case "place" -> {
                // The block is set before the event is called and stays even if a listener cancels
                // it, whereas a Bukkit server puts the previous block back after a cancelled
                // place.
                block(a, 2).set(Material.valueOf(a[5]), null);
                call(new BlockPlaceEvent(block(a, 2), player(a[1])));
            }
            case "explode" -> explode(block(a, 1), Double.parseDouble(a[4]), a.length > 5);
            case "piston" -> piston(a[1].equals("push"), a);
            case "hopper" -> hopper(block(a, 1).getInventory(), block(a, 4).getInventory());
            case "craft" -> craft(player(a[1]), a);
            case "gui" -> {
                Player player = player(a[1]);
                InventoryClickEvent event = new InventoryClickEvent(player.getOpenInventory(), Integer.parseInt(a[2]), player);
                if (call(event)) {
                    server.print("[" + player.getName() + "] click cancelled");
                }
            }
            case "inv" -> {
                PlayerInventory inventory = player(a[1]).getInventory();
                for (int slot = 0; slot < inventory.getSize(); slot++) {
                    if (inventory.getItem(slot) != null) {
                        server.print("[" + a[1] + "] " + slot + ": " + inventory.getItem(slot));
                    }
                }
            }
            case "tab" -> {
                String[] args = Arrays.copyOfRange(a, 3, a.length + 1);
                args[args.length - 1] = "";
                server.print("[" + a[1] + "] " + server.getCommand(a[2]).tabComplete(player(a[1]), a[2], args));
            }
            case "papi" -> server.print("[" + a[1] + "] "
                    + PlaceholderExpansion.setPlaceholders(server.getOfflinePlayer(a[1]), line.trim().split("\\s+", 3)[2]));
            case "sudo" -> server.dispatchCommand(player(a[1]), line.trim().split("\\s+", 3)[2]);
            default -> server.dispatchCommand(server.console, line);
        }
    }

    private Player player(String name) {
        Player player = server.getPlayerExact(name);
        if (player == null) {
            throw new IllegalArgumentException("no player online named " + name);
        }
        return player;
    }

    private Block block(String[] a, int from) {
        return server.world.getBlockAt(Integer.parseInt(a[from]), Integer.parseInt(a[from + 1]), Integer.parseInt(a[from + 2]));
    }

    /** Calls the event; true if it ends cancelled. */
    private boolean call(Event event) {
        server.getPluginManager().callEvent(event);
        return event.isCancelled();
    }

    private void destroy(Block block) {
        server.print("destroyed " + block);
        block.set(Material.AIR, null);
    }

    private void click(Player player, Block block) {
        if (!call(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, block, EquipmentSlot.HAND))
                && block.getInventory() != null) {
            player.openInventory(block.getInventory());
        }
    }

    private void breakBlock(Player player, Block block) {
        if (call(new BlockBreakEvent(block, player))) {
            server.print("break cancelled");
        } else {
            destroy(block);
        }
    }

    private void explode(Block centre, double radius, boolean byBlock) {
        List<Block> blocks = server.world.blocksNear(centre, radius);
        if (!call(byBlock ? new BlockExplodeEvent(blocks) : new EntityExplodeEvent(blocks))) {
            blocks.forEach(this::destroy);
        }
    }

    /** Push moves the blocks one east, pull one west, the farthest first. */
    private void piston(boolean push, String[] a) {
        List<Block> blocks = new ArrayList<>();
        for (int i = 2; i + 2 < a.length; i += 3) {
            blocks.add(block(a, i));
        }
        if (call(push ? new BlockPistonExtendEvent(blocks) : new BlockPistonRetractEvent(blocks))) {
            server.print("piston cancelled");
            return;
        }
        BlockFace direction = push ? BlockFace.EAST : BlockFace.WEST;
        blocks.sort(Comparator.comparingInt(b -> -b.getX() * direction.getModX()));
        for (Block block : blocks) {
            Block target = block.getRelative(direction);
            server.print("moved " + block + " to " + target.getX() + " " + target.getY() + " " + target.getZ());
            block.moveTo(target);
        }
    }

    /** One item of the source's first stack. */
    private void hopper(Inventory source, Inventory destination) {
        for (int slot = 0; slot < source.getSize(); slot++) {
            ItemStack stack = source.getItem(slot);
            if (stack == null) {
                continue;
            }
            ItemStack one = stack.clone();
            one.setAmount(1);
            if (call(new InventoryMoveItemEvent(source, one, destination))) {
                server.print("move cancelled");
            } else {
                stack.setAmount(stack.getAmount() - 1);
                destination.addItem(one);
                server.print("moved " + one + " from " + source.getTitle() + " to " + destination.getTitle());
            }
            return;
        }
    }

    private void craft(Player player, String[] a) {
        Material[] grid = new Material[9];
        for (int i = 0; i < 9; i++) {
            grid[i] = Material.valueOf(a[2 + i]);
        }
        ItemStack result = server.recipes.stream().filter(recipe -> recipe.matches(grid))
                .map(recipe -> recipe.getResult()).findFirst().orElse(null);
        server.print("[" + player.getName() + "] crafts " + (result == null ? "nothing" : result));
        if (result != null) {
            player.getInventory().addItem(result);
        }
    }
}
