package com.lanlavik.plugin.managers;

import com.lanlavik.plugin.LanlaVikKeys;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.TileState;
import org.bukkit.block.data.type.Chest;
import org.bukkit.entity.Player;
import org.bukkit.persistence.PersistentDataType;

public class LanlaVikManager {

    private final boolean lockDoubleChests;

    public LanlaVikManager(boolean lockDoubleChests) {
        this.lockDoubleChests = lockDoubleChests;
    }

    public static boolean isLockable(Material type) {
        String name = type.name();
        return type == Material.CHEST
                || type == Material.TRAPPED_CHEST
                || type == Material.BARREL
                || name.endsWith("SHULKER_BOX");
    }

    public boolean isLocked(Block block) {
        // Blocks without tile state cannot hold persistent data, so they are always reported as
        // unlocked.
        if (block.getState() instanceof TileState tileState) {
            return tileState.getPersistentDataContainer().has(LanlaVikKeys.OWNER_UUID, PersistentDataType.STRING);
        }
        return false;
    }

    public UUID getOwner(Block block) {
        if (block.getState() instanceof TileState tileState) {
            String raw = tileState.getPersistentDataContainer().get(LanlaVikKeys.OWNER_UUID, PersistentDataType.STRING);
            // This throws IllegalArgumentException if the stored string is not a valid UUID.
            return raw == null ? null : UUID.fromString(raw);
        }
        return null;
    }

    public UUID getLockId(Block block) {
        if (block.getState() instanceof TileState tileState) {
            String raw = tileState.getPersistentDataContainer().get(LanlaVikKeys.LOCK_ID, PersistentDataType.STRING);
            return raw == null ? null : UUID.fromString(raw);
        }
        return null;
    }

    public boolean isOwner(Block block, Player player) {
        UUID owner = getOwner(block);
        return owner != null && owner.equals(player.getUniqueId());
    }

    public Set<Location> emptyLocationSet() {
        return new HashSet<>();
    }

    public UUID lock(Block block, Player owner) {
        UUID lockId = UUID.randomUUID();
        // Both halves get the same owner and lock id, so either half reports the same lock.
        for (Block half : getAllHalves(block)) {
            applyLock(half, owner.getUniqueId(), lockId);
        }
        return lockId;
    }

    public void unlock(Block block) {
        // Removing missing keys is harmless, so unlocking an unlocked chest does nothing.
        for (Block half : getAllHalves(block)) {
            removeLock(half);
        }
    }

    private void applyLock(Block block, UUID owner, UUID lockId) {
        if (block.getState() instanceof TileState tileState) {
            tileState.getPersistentDataContainer().set(LanlaVikKeys.OWNER_UUID, PersistentDataType.STRING, owner.toString());
            tileState.getPersistentDataContainer().set(LanlaVikKeys.LOCK_ID, PersistentDataType.STRING, lockId.toString());
            // Changes to the PDC of a block state copy only reach the world after update().
            // Without this call the lock would be lost.
            tileState.update();
        }
    }

    private void removeLock(Block block) {
        if (block.getState() instanceof TileState tileState) {
            tileState.getPersistentDataContainer().remove(LanlaVikKeys.OWNER_UUID);
            tileState.getPersistentDataContainer().remove(LanlaVikKeys.LOCK_ID);
            tileState.update();
        }
    }

    public List<Block> getAllHalves(Block block) {
        List<Block> blocks = new ArrayList<>();
        blocks.add(block);
        // With double-chest locking off, only the clicked half is locked or unlocked.
        if (!lockDoubleChests) {
            return blocks;
        }
        if (!(block.getBlockData() instanceof Chest chestData)) {
            return blocks;
        }
        if (chestData.getType() == Chest.Type.SINGLE) {
            return blocks;
        }

        BlockFace facing = chestData.getFacing();
        // Bukkit's Chest data names LEFT and RIGHT as seen facing the chest's front, so the
        // partner of a LEFT half sits one step clockwise from its facing, and a RIGHT half's
        // partner sits counter-clockwise. Facing NORTH with type LEFT gives EAST.
        BlockFace otherDirection = chestData.getType() == Chest.Type.LEFT ? rotateClockwise(facing) : rotateCounterClockwise(facing);
        Block other = block.getRelative(otherDirection);
        // The neighbour is added only if it is still a chest block, so a block that no longer
        // holds a chest is never stamped.
        if (other.getState() instanceof org.bukkit.block.Chest) {
            blocks.add(other);
        }
        return blocks;
    }

    private BlockFace rotateClockwise(BlockFace facing) {
        return switch (facing) {
            case NORTH -> BlockFace.EAST;
            case EAST -> BlockFace.SOUTH;
            case SOUTH -> BlockFace.WEST;
            case WEST -> BlockFace.NORTH;
            // Non-horizontal faces are returned unchanged.
            default -> facing;
        };
    }

    private BlockFace rotateCounterClockwise(BlockFace facing) {
        return switch (facing) {
            case NORTH -> BlockFace.WEST;
            case WEST -> BlockFace.SOUTH;
            case SOUTH -> BlockFace.EAST;
            case EAST -> BlockFace.NORTH;
            default -> facing;
        };
    }
}
