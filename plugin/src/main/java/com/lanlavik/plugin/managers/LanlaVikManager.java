package com.lanlavik.plugin.managers;

import com.lanlavik.plugin.LanlaVikKeys;
import com.lanlavik.plugin.storage.DatabaseManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.TileState;
import org.bukkit.block.data.type.Chest;
import org.bukkit.entity.Player;
import org.bukkit.permissions.PermissionAttachmentInfo;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

/**
 * Handles ownership, permissions, trusted players and limits.
 *
 * <p>The trusted-players cache is keyed by <i>lock id</i>, not by chest owner.
 * Each lock has its own independent allowlist, shared between both halves of a
 * double chest.
 */
public class LanlaVikManager {

    private final boolean lockDoubleChests;
    private final DatabaseManager database;
    private final Map<UUID, Set<UUID>> trustCache = new HashMap<>();

    public LanlaVikManager(boolean lockDoubleChests, DatabaseManager database) {
        this.lockDoubleChests = lockDoubleChests;
        this.database = database;
        // The cache is filled once from the database. After that, trust changes go to both places,
        // so the two stay in step only if every change goes through this class.
        this.trustCache.putAll(database.loadAllTrusted());
    }

    // ---------------------------------------------------------------- block info

    public static boolean isLockable(Material type) {
        String name = type.name();
        return type == Material.CHEST
                || type == Material.TRAPPED_CHEST
                || type == Material.BARREL
                || name.endsWith("SHULKER_BOX");
    }

    public boolean isLocked(Block block) {
        if (block.getState() instanceof TileState state) {
            // Only the owner key is checked, so a block holding a lock id but no owner counts as
            // unlocked.
            return state.getPersistentDataContainer().has(LanlaVikKeys.OWNER_UUID, PersistentDataType.STRING);
        }
        return false;
    }

    public UUID getOwner(Block block) {
        if (block.getState() instanceof TileState state) {
            String raw = state.getPersistentDataContainer().get(LanlaVikKeys.OWNER_UUID, PersistentDataType.STRING);
            // A stored string that is not a UUID throws IllegalArgumentException here instead of
            // returning null.
            return raw == null ? null : UUID.fromString(raw);
        }
        return null;
    }

    /** Shared lock id of this block, or {@code null} if unlocked. */
    public UUID getLockId(Block block) {
        if (block.getState() instanceof TileState state) {
            String raw = state.getPersistentDataContainer().get(LanlaVikKeys.LOCK_ID, PersistentDataType.STRING);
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

    // ---------------------------------------------------------------- trusted

    public boolean isTrusted(UUID lockId, UUID player) {
        // A null lock id never grants trust.
        if (lockId == null) return false;
        Set<UUID> trusted = trustCache.get(lockId);
        return trusted != null && trusted.contains(player);
    }

    public void trust(UUID lockId, UUID player) {
        // Trusting the same player twice has no effect in the cache, because the set ignores
        // duplicates.
        trustCache.computeIfAbsent(lockId, k -> new LinkedHashSet<>()).add(player);
        database.addTrusted(lockId, player);
    }

    public void untrust(UUID lockId, UUID player) {
        Set<UUID> trusted = trustCache.get(lockId);
        // The database row is removed even if the cache holds no entry for this lock.
        if (trusted != null) trusted.remove(player);
        database.removeTrusted(lockId, player);
    }

    public Set<UUID> getTrusted(UUID lockId) {
        // For a lock with no trusted players, an immutable empty set is returned. Otherwise the
        // live cache set is returned, so changes to it alter the cache.
        return trustCache.getOrDefault(lockId, Set.of());
    }

    // ---------------------------------------------------------------- limits

    public int countOwnedChests(UUID owner) {
        return database.countOwnedLocks(owner);
    }

    /** Highest {@code lanlavik.limit.<n>} granted, falling back to {@code defaultLimit}; -1 means unlimited. */
    public int resolveLimit(Player player, int defaultLimit) {
        if (player.hasPermission("lanlavik.limit.unlimited")) {
            return -1;
        }
        // -2 is a sentinel below every useful value, so a granted lanlavik.limit.-1 still wins
        // over it and yields unlimited; only "no numeric limit granted at all" falls back to
        // defaultLimit.
        int best = -2;
        for (PermissionAttachmentInfo info : player.getEffectivePermissions()) {
            String perm = info.getPermission();
            // Negated permissions are skipped, and suffixes that are not integers (such as
            // "unlimited") are dropped by the catch below. With limit.3 and limit.10 both granted,
            // the result is 10.
            if (!info.getValue() || !perm.startsWith("lanlavik.limit.")) continue;
            String suffix = perm.substring("lanlavik.limit.".length());
            try {
                int value = Integer.parseInt(suffix);
                if (value > best) best = value;
            } catch (NumberFormatException ignored) {
            }
        }
        return best == -2 ? defaultLimit : best;
    }

    // ---------------------------------------------------------------- locking

    /**
     * Locks a block (and its partner, if double-chest locking is enabled) under a
     * single shared lock id. The allowlist for that lock is empty at creation.
     */
    public UUID lock(Block block, Player owner) {
        // A new random id is made on every lock, so relocking a chest never inherits an old
        // allowlist.
        UUID lockId = UUID.randomUUID();
        for (Block half : getAllHalves(block)) {
            applyLock(half, owner.getUniqueId(), lockId);
            database.insertLock(half.getLocation(), lockId, owner.getUniqueId(), half.getType().name());
        }
        return lockId;
    }

    /** Removes every lock half and forgets the associated trusted list. */
    public void unlock(Block block) {
        // The id must be read before the halves are cleared, because removeLock erases it from the
        // block.
        UUID lockId = getLockId(block);
        for (Block half : getAllHalves(block)) {
            removeLock(half);
            database.deleteLock(half.getLocation());
        }
        // An unlocked block has no id, so there is no trust list to drop; the halves are still
        // cleared.
        if (lockId != null) {
            trustCache.remove(lockId);
            database.deleteTrustedForLock(lockId);
        }
    }

    /**
     * Removes the lock from a half that is going away. A partner half that is still locked keeps
     * the lock and its trusted list; otherwise this is {@link #unlock(Block)}.
     */
    public void unlockRemovedHalf(Block block) {
        List<Block> halves = getAllHalves(block);
        if (halves.size() > 1 && isLocked(halves.get(1))) {
            removeLock(block);
            database.deleteLock(block.getLocation());
        } else {
            unlock(block);
        }
    }

    private void applyLock(Block block, UUID owner, UUID lockId) {
        if (block.getState() instanceof TileState state) {
            PersistentDataContainer pdc = state.getPersistentDataContainer();
            pdc.set(LanlaVikKeys.OWNER_UUID, PersistentDataType.STRING, owner.toString());
            pdc.set(LanlaVikKeys.LOCK_ID, PersistentDataType.STRING, lockId.toString());
            // Changes to the container only reach the world after update(), so skipping it would
            // leave the block unchanged.
            state.update();
        }
    }

    private void removeLock(Block block) {
        if (block.getState() instanceof TileState state) {
            PersistentDataContainer pdc = state.getPersistentDataContainer();
            pdc.remove(LanlaVikKeys.OWNER_UUID);
            pdc.remove(LanlaVikKeys.LOCK_ID);
            state.update();
        }
    }

    /** Returns the clicked block plus the partner half of a double chest, when relevant. */
    public List<Block> getAllHalves(Block block) {
        List<Block> blocks = new ArrayList<>();
        blocks.add(block);
        // With double-chest locking off, each half is treated as its own lock, even when it is
        // part of a double chest.
        if (!lockDoubleChests) return blocks;
        if (block.getBlockData() instanceof Chest chestData) {
            if (chestData.getType() == Chest.Type.SINGLE) return blocks;
            BlockFace facing = chestData.getFacing();
            // LEFT = rotate clockwise, RIGHT = rotate counter-clockwise.
            BlockFace otherDirection = (chestData.getType() == Chest.Type.LEFT)
                    ? rotateClockwise(facing)
                    : rotateCounterClockwise(facing);
            Block other = block.getRelative(otherDirection);
            // The partner is only added if it is still a chest block; if it is gone, the result is
            // just the clicked block.
            if (other.getState() instanceof org.bukkit.block.Chest) {
                blocks.add(other);
            }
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
            case EAST -> BlockFace.NORTH;
            case SOUTH -> BlockFace.EAST;
            case WEST -> BlockFace.SOUTH;
            default -> facing;
        };
    }
}
