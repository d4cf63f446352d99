package com.lanlavik.plugin.items;

import com.lanlavik.plugin.LanlaVikKeys;
import com.lanlavik.plugin.util.MessageUtil;

import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

/**
 * Factory class responsible for creating and inspecting the plugin's custom
 * items (locks and keys).
 */
public final class ItemFactory {

    // Materials used for lock and key items.
    private static final Material LOCK_MATERIAL = Material.TRIPWIRE_HOOK;
    /**
     * Locks, keys and master keys share one material, so the persistent data tags, not the
     * material, tell them apart.
     */
    private static final Material KEY_MATERIAL = Material.TRIPWIRE_HOOK;
    // CustomModelData values so resource packs can give our items their own
    // models.
    private static final int LOCK_MODEL_DATA = 100_001;
    private static final int KEY_MODEL_DATA_UNBOUND = 100_002;
    /**
     * Bound and unbound keys get distinct model data so a resource pack can show the two states
     * differently.
     */
    private static final int KEY_MODEL_DATA_BOUND = 100_003;
    // Master Key: distinct from a regular key via its own display name and a
    // dedicated CustomModelData value.
    private static final int MASTER_KEY_MODEL_DATA = 100_004;
    private static final Material MASTER_KEY_MATERIAL = Material.TRIPWIRE_HOOK;

    private final FileConfiguration config;

    public ItemFactory(FileConfiguration config) {
        this.config = config;
    }

    /**
     * Builds a fresh Lock item.
     */
    public ItemStack createLockItem() {
        // The item meta comes from a fresh stack of a real item material, so the code assumes it
        // is never null.
        ItemStack item = new ItemStack(LOCK_MATERIAL);
        ItemMeta meta = item.getItemMeta();

        meta.setDisplayName(MessageUtil.color(
                config.getString("items.lock.name", "&6Lucchetto")));
        meta.setLore(colorList(config.getStringList("items.lock.lore")));
        meta.setCustomModelData(LOCK_MODEL_DATA);
        addGlow(meta);

        PersistentDataContainer pdc = meta.getPersistentDataContainer();
        // The tag's presence marks a lock item; isLockItem checks only that the key exists, not
        // the byte value.
        pdc.set(LanlaVikKeys.LOCK_ITEM, PersistentDataType.BYTE, (byte) 1);

        item.setItemMeta(meta);
        return item;
    }

    /**
     * Builds a Key item. If {@code lockId} is null the key is "blank" and not
     * yet bound to any lock.
     */
    public ItemStack createKeyItem(UUID lockId) {
        ItemStack item = new ItemStack(KEY_MATERIAL);
        ItemMeta meta = item.getItemMeta();

        meta.setDisplayName(MessageUtil.color(
                config.getString("items.key.name", "&eChiave")));
        // A null lockId gives a blank key: unbound lore, unbound model data and no LOCK_ID tag.
        boolean bound = lockId != null;
        meta.setLore(colorList(config.getStringList(
                bound ? "items.key.lore-bound" : "items.key.lore-unbound")));
        meta.setCustomModelData(bound ? KEY_MODEL_DATA_BOUND : KEY_MODEL_DATA_UNBOUND);
        addGlow(meta);

        PersistentDataContainer pdc = meta.getPersistentDataContainer();
        pdc.set(LanlaVikKeys.KEY_ITEM, PersistentDataType.BYTE, (byte) 1);
        if (bound) {
            // The id is stored as text and read back with UUID.fromString in getLockId.
            pdc.set(LanlaVikKeys.LOCK_ID, PersistentDataType.STRING, lockId.toString());
        }

        item.setItemMeta(meta);
        return item;
    }

    /**
     * Produces a bound copy of an existing unbound key.
     */
    public ItemStack bindKey(ItemStack unboundKey, UUID lockId) {
        // Working on a clone leaves the caller's stack untouched; the returned stack keeps its
        // amount, display name and glow.
        ItemStack bound = unboundKey.clone();
        ItemMeta meta = bound.getItemMeta();

        meta.setLore(colorList(config.getStringList("items.key.lore-bound")));
        meta.setCustomModelData(KEY_MODEL_DATA_BOUND);

        PersistentDataContainer pdc = meta.getPersistentDataContainer();
        // If the key already had a LOCK_ID, this overwrites it, so the key is rebound.
        pdc.set(LanlaVikKeys.LOCK_ID, PersistentDataType.STRING, lockId.toString());

        bound.setItemMeta(meta);
        return bound;
    }

    /**
     * Builds a Master Key item able to open any locked chest regardless
     * of its lockId.
     */
    public ItemStack createMasterKeyItem() {
        ItemStack item = new ItemStack(MASTER_KEY_MATERIAL);
        ItemMeta meta = item.getItemMeta();

        meta.setDisplayName(MessageUtil.color(
                config.getString("items.master-key.name", "&c&lChiave Maestra")));
        meta.setLore(colorList(config.getStringList("items.master-key.lore")));
        meta.setCustomModelData(MASTER_KEY_MODEL_DATA);
        addGlow(meta);

        PersistentDataContainer pdc = meta.getPersistentDataContainer();
        pdc.set(LanlaVikKeys.KEY_ITEM, PersistentDataType.BYTE, (byte) 1);
        // A master key also carries KEY_ITEM, so isKeyItem returns true for it as well.
        pdc.set(LanlaVikKeys.MASTER_KEY, PersistentDataType.BYTE, (byte) 1);

        item.setItemMeta(meta);
        return item;
    }

    /** Returns true if the given ItemStack is a Master Key. */
    public static boolean isMasterKey(ItemStack item) {
        // Null stacks and stacks without meta, such as empty hands, count as not tagged.
        if (item == null || !item.hasItemMeta()) {
            return false;
        }
        PersistentDataContainer pdc = item.getItemMeta().getPersistentDataContainer();
        return pdc.has(LanlaVikKeys.MASTER_KEY, PersistentDataType.BYTE);
    }

    public static boolean isLockItem(ItemStack item) {
        if (item == null || !item.hasItemMeta()) {
            return false;
        }
        PersistentDataContainer pdc = item.getItemMeta().getPersistentDataContainer();
        return pdc.has(LanlaVikKeys.LOCK_ITEM, PersistentDataType.BYTE);
    }

    public static boolean isKeyItem(ItemStack item) {
        if (item == null || !item.hasItemMeta()) {
            return false;
        }
        PersistentDataContainer pdc = item.getItemMeta().getPersistentDataContainer();
        return pdc.has(LanlaVikKeys.KEY_ITEM, PersistentDataType.BYTE);
    }

    /**
     * Reads the lockId stored on an item, or null if none is present.
     */
    public static UUID getLockId(ItemStack item) {
        if (item == null || !item.hasItemMeta()) {
            return null;
        }
        PersistentDataContainer pdc = item.getItemMeta().getPersistentDataContainer();
        // A missing tag gives null, the same result as a blank key.
        String raw = pdc.get(LanlaVikKeys.LOCK_ID, PersistentDataType.STRING);
        if (raw == null) {
            return null;
        }
        try {
            // A malformed stored id is treated like a missing one rather than throwing out of
            // event handling.
            return UUID.fromString(raw);
        } catch (IllegalArgumentException ex) {
            return null;
        }
    }

    /**
     * Adds an enchantment glint, hiding the enchantment itself.
     */
    private void addGlow(ItemMeta meta) {
        // The third argument, true, skips the level limit check; HIDE_ENCHANTS keeps only the
        // glint visible.
        meta.addEnchant(Enchantment.DURABILITY, 1, true);
        meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
    }

    /** Converts a list of '&'-coded strings into colored, section-coded ones. */
    private List<String> colorList(List<String> lines) {
        // Returns a new list; an empty config list gives empty lore.
        return lines.stream().map(MessageUtil::color).collect(Collectors.toList());
    }
}
