package com.lanlavik.plugin;

import org.bukkit.NamespacedKey;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Container per le chiavi NamespacedKey usate per identificare i dati
 * personalizzati (PDC) sugli item e sui container dei forzieri.
 */
public final class LanlaVikKeys {

    /** Marca del lucchetto. */
    public static NamespacedKey LOCK_ITEM;
    /** Marca della chiave. */
    public static NamespacedKey KEY_ITEM;

    /** UUID univoco del lucchetto a cui la chiave appartiene. */
    public static NamespacedKey LOCK_ID;
    /** UUID del player proprietario del forziere. */
    public static NamespacedKey OWNER_UUID;

    /** Marca della "chiave principale". */
    public static NamespacedKey MASTER_KEY;

    /**
     * Static-only holder: the keys stay null until init runs, so any access before onEnable sees
     * null.
     */
    private LanlaVikKeys() {
    }

    /**
     * Inizializza tutte le chiavi. Da chiamare in onEnable().
     */
    public static void init(JavaPlugin plugin) {
        // Keys are namespaced by the plugin, so renaming any of these strings orphans data already
        // written under the old key.
        LOCK_ITEM = new NamespacedKey(plugin, "lock_item");
        KEY_ITEM = new NamespacedKey(plugin, "key_item");
        LOCK_ID = new NamespacedKey(plugin, "lock_id");
        OWNER_UUID = new NamespacedKey(plugin, "owner_uuid");
        MASTER_KEY = new NamespacedKey(plugin, "master_key");
    }
}
