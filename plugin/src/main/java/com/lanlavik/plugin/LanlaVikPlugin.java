package com.lanlavik.plugin;

import com.lanlavik.plugin.commands.LanlaVikCommand;
import com.lanlavik.plugin.gui.ChestManageGui;
import com.lanlavik.plugin.integration.LanlaVikPlaceholders;
import com.lanlavik.plugin.items.ItemFactory;
import com.lanlavik.plugin.listeners.AutomationListener;
import com.lanlavik.plugin.listeners.ChestInteractListener;
import com.lanlavik.plugin.listeners.ChestProtectListener;
import com.lanlavik.plugin.managers.LanlaVikManager;
import com.lanlavik.plugin.storage.DatabaseManager;
import com.lanlavik.plugin.util.MessageUtil;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Classe principale del plugin LanlaVik.
 * Si occupa dell'inizializzazione di tutti i manager, listener e comandi.
 */
public final class LanlaVikPlugin extends JavaPlugin {

    private LanlaVikManager lockManager;
    private ItemFactory itemFactory;
    private MessageUtil messages;
    private ChestManageGui manageGui;
    private DatabaseManager database;

    /**
     * Order matters: the keys must exist before ItemFactory builds items, and the managers before
     * listeners and the command receive them.
     */
    @Override
    public void onEnable() {
        // Salva il config di default se non esiste.
        saveDefaultConfig();

        // Inizializza le chiavi NamespacedKey (usate per il PersistentDataContainer).
        LanlaVikKeys.init(this);

        // Apre il database SQLite, condiviso da ogni LanlaVikManager.
        this.database = new DatabaseManager(getDataFolder(), getLogger());

        // Crea i manager, registra i listener e il comando.
        refreshAfterReload();

        // Registra i placeholder, se PlaceholderAPI è presente.
        if (getServer().getPluginManager().getPlugin("PlaceholderAPI") != null) {
            new LanlaVikPlaceholders(this).register();
        }

        // Registra le ricette del Lucchetto e della Chiave, se abilitato.
        if (getConfig().getBoolean("settings.register-recipes", true)) {
            // Recipe keys are fixed, so calling this twice in one server session would try to add
            // a duplicate key.
            registerRecipes();
        }

        getLogger().info("LanlaVik abilitato correttamente!");
    }

    @Override
    public void onDisable() {
        database.close();
        getLogger().info("LanlaVik disabilitato.");
    }

    /**
     * Ricrea i manager dopo il ricaricamento della configurazione e li consegna a nuovi listener e
     * a un nuovo esecutore del comando.
     */
    public void refreshAfterReload() {
        // The listeners built from the previous instances are dropped, so only the new ones
        // receive events.
        HandlerList.unregisterAll(this);

        // Crea i manager.
        this.itemFactory = new ItemFactory(getConfig());
        this.messages = new MessageUtil(getConfig());
        // The trusted players are read again from the database, which every change goes through.
        this.lockManager = new LanlaVikManager(
                getConfig().getBoolean("settings.lock-double-chests", true), database);
        this.manageGui = new ChestManageGui(lockManager, itemFactory, messages);

        // Registra i listener.
        getServer().getPluginManager().registerEvents(
                new ChestInteractListener(lockManager, itemFactory, messages, getConfig()), this);
        getServer().getPluginManager().registerEvents(
                new ChestProtectListener(lockManager, messages,
                        getConfig().getBoolean("settings.protect-from-explosions", true),
                        getConfig().getBoolean("settings.protect-from-pistons", true)), this);
        getServer().getPluginManager().registerEvents(manageGui, this);
        getServer().getPluginManager().registerEvents(
                new AutomationListener(lockManager,
                        getConfig().getBoolean("settings.protect-from-hoppers", true),
                        getConfig().getBoolean("settings.auto-lock-on-place", false)), this);

        // Registra il comando /lanlavik.
        LanlaVikCommand commandExecutor = new LanlaVikCommand(this, itemFactory, messages, lockManager, manageGui);
        // getCommand returns null if "lanlavik" is not declared in plugin.yml, which would throw
        // here and abort enabling.
        getCommand("lanlavik").setExecutor(commandExecutor);
        getCommand("lanlavik").setTabCompleter(commandExecutor);
    }

    private void registerRecipes() {
        // Ricetta del lucchetto:
        //   _I_
        //   ITI
        //   _I_
        // dove I = Iron ingot, T = Tripwire hook
        NamespacedKey lockKey = new NamespacedKey(this, "lucchetto_recipe");
        // The result item is built once at registration, so item config changes after a reload do
        // not affect crafted locks.
        ShapedRecipe lockRecipe = new ShapedRecipe(lockKey, itemFactory.createLockItem());
        lockRecipe.shape(" I ", "ITI", " I ");
        lockRecipe.setIngredient('I', Material.IRON_INGOT);
        lockRecipe.setIngredient('T', Material.TRIPWIRE_HOOK);
        getServer().addRecipe(lockRecipe);

        // Ricetta della chiave:
        //   _I_
        //   _IS
        //   I__
        // dove I = Iron ingot, S = Stick
        NamespacedKey keyKey = new NamespacedKey(this, "chiave_recipe");
        // A crafted key has a null lock id, so it is not tied to any chest until something links
        // it.
        ShapedRecipe keyRecipe = new ShapedRecipe(keyKey, itemFactory.createKeyItem(null));
        keyRecipe.shape(" I ", " IS", "I  ");
        keyRecipe.setIngredient('I', Material.IRON_INGOT);
        keyRecipe.setIngredient('S', Material.STICK);
        getServer().addRecipe(keyRecipe);
    }

    public LanlaVikManager getLockManager() {
        return lockManager;
    }

    public ItemFactory getItemFactory() {
        return itemFactory;
    }

    public MessageUtil getMessages() {
        return messages;
    }
}
