// Stand-in for the Bukkit API, which no registry here serves: written from LanlaVik's own calls.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;
import org.bukkit.inventory.Inventory;
import org.bukkit.persistence.PersistentDataContainer;

/** A place in the world: its material, its data and, for a container, its tile data and inventory. */
public class Block {

    private final World world;
    private final int x;
    private final int y;
    private final int z;
    private Material type = Material.AIR;
    private BlockData data = new BlockData();
    PersistentDataContainer tileData = new PersistentDataContainer();
    private Inventory inventory;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** Puts a block here (a chest without data stands alone, facing north); tile data starts empty. */
    public void set(Material type, BlockData data) {
        this.type = type;
        this.data = data != null ? data
                : isChest() ? new org.bukkit.block.data.type.Chest(BlockFace.NORTH,
                        org.bukkit.block.data.type.Chest.Type.SINGLE) : new BlockData();
        this.tileData = new PersistentDataContainer();
        this.inventory = type.slots > 0 ? new Inventory(type.slots, toString(), getLocation()) : null;
    }

    /** Moves this block, its tile data and its contents to another place, leaving air. */
    public void moveTo(Block target) {
        target.set(type, data);
        target.tileData = tileData;
        for (int slot = 0; inventory != null && slot < inventory.getSize(); slot++) {
            target.inventory.setItem(slot, inventory.getItem(slot));
        }
        set(Material.AIR, null);
    }

    /** The container's inventory, or null for a block that holds none. */
    public Inventory getInventory() {
        return inventory;
    }

    public Material getType() {
        return type;
    }

    public BlockData getBlockData() {
        return data;
    }

    /** A copy: only its update() writes back. */
    public BlockState getState() {
        if (type.slots == 0) {
            return new BlockState(this);
        }
        return isChest() ? new Chest(this) : new TileState(this);
    }

    private boolean isChest() {
        return type == Material.CHEST || type == Material.TRAPPED_CHEST;
    }

    public Block getRelative(BlockFace face) {
        return world.getBlockAt(x + face.getModX(), y, z + face.getModZ());
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    public World getWorld() {
        return world;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    @Override
    public String toString() {
        return type + " at " + x + " " + y + " " + z;
    }
}
