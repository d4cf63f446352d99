// Stand-in for the Bukkit API, which no registry here serves: written from LanlaVik's own calls.
package org.bukkit.entity;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.permissions.PermissionAttachmentInfo;
import org.bukkit.util.RayTraceResult;

public class Player extends HumanEntity {

    private final UUID id;
    private final boolean op;
    private final Location location;
    private final Map<String, Boolean> permissions = new LinkedHashMap<>();
    private final PlayerInventory inventory = new PlayerInventory();
    private GameMode gameMode = GameMode.SURVIVAL;
    private boolean sneaking;
    private Block target;
    private InventoryView view;

    public Player(String name, UUID id, boolean op, Location location) {
        super(name);
        this.id = id;
        this.op = op;
        this.location = location;
    }

    public UUID getUniqueId() {
        return id;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public Location getLocation() {
        return location;
    }

    public World getWorld() {
        return location.getWorld();
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameMode gameMode) {
        this.gameMode = gameMode;
    }

    public boolean isSneaking() {
        return sneaking;
    }

    public void setSneaking(boolean sneaking) {
        this.sneaking = sneaking;
    }

    /** Grants (true) or negates (false) a permission. */
    public void setPermission(String permission, boolean value) {
        permissions.put(permission, value);
    }

    /** What was granted or negated, else the plugin.yml default, else op status. */
    @Override
    public boolean hasPermission(String permission) {
        Boolean value = permissions.get(permission);
        if (value != null) {
            return value;
        }
        String def = Bukkit.getServer().getPermissionDefault(permission);
        return def == null ? op : byDefault(def);
    }

    private boolean byDefault(String def) {
        // Only the spellings true, op and not op are read; Bukkit also accepts aliases such as
        // notop and !op, which give false here.
        return switch (def) {
            case "true" -> true;
            case "op" -> op;
            case "not op" -> !op;
            default -> false;
        };
    }

    /** The grants and negations, and the plugin.yml defaults that apply. */
    public Set<PermissionAttachmentInfo> getEffectivePermissions() {
        Set<PermissionAttachmentInfo> result = new HashSet<>();
        permissions.forEach((permission, value) -> result.add(new PermissionAttachmentInfo(permission, value)));
        Bukkit.getServer().getPermissionDefaults().forEach((permission, def) -> {
            if (!permissions.containsKey(permission) && byDefault(def)) {
                result.add(new PermissionAttachmentInfo(permission, true));
            }
        });
        return result;
    }

    /** The block this player looks at. */
    public void lookAt(Block block) {
        this.target = block;
    }

    public RayTraceResult rayTraceBlocks(double range) {
        if (target == null || target.getType() == Material.AIR) {
            return null;
        }
        // Distance runs from the feet to the block's centre, and nothing in between stops the ray;
        // Bukkit traces from the eyes.
        double dx = target.getX() + 0.5 - location.getX();
        double dy = target.getY() + 0.5 - location.getY();
        double dz = target.getZ() + 0.5 - location.getZ();
        return dx * dx + dy * dy + dz * dz > range * range ? null : new RayTraceResult(target);
    }

    public void playSound(Location at, Sound sound, float volume, float pitch) {
        Bukkit.getServer().print("[" + getName() + "] sound " + sound);
    }

    public InventoryView openInventory(Inventory opened) {
        view = new InventoryView(opened);
        Bukkit.getServer().print("[" + getName() + "] opens " + opened);
        return view;
    }

    public void closeInventory() {
        if (view != null) {
            Bukkit.getServer().getPluginManager().callEvent(new InventoryCloseEvent(view, this));
        }
        view = null;
    }

    /** The open inventory, else the player's own. */
    public InventoryView getOpenInventory() {
        return view != null ? view : new InventoryView(inventory);
    }
}
