/*
 * Runs each feature of the plugin once, through host console lines, the way a user would. It
 * covers start and stop, crafting, help, give, masterkey, reload, info, the manage GUI, tab
 * completion, locking, unlocking and key binding. It also covers refusals, breaking, explosions,
 * pistons, hoppers, auto-lock, and persistence of trust and lock records. Most tests start with
 * steveLocksChest and then check the printed output, inventory slots or database row counts.
 */
package com.lanlavik.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.UUID;

import com.lanlavik.plugin.items.ItemFactory;

import org.junit.jupiter.api.Test;

/** One short test for each job of the plugin, run through the host as a user would. */
class JobsTest extends HostTestBase {

    @Test
    void startCreatesConfigAndTablesAndStopLogs() throws Exception {
        assertTrue(startOutput.contains("[LanlaVik] LanlaVik abilitato correttamente!"));
        assertTrue(Files.exists(dataFolder().resolve("config.yml")));
        // Both tables exist right after startup.
        assertEquals(2, count("SELECT COUNT(*) FROM sqlite_master WHERE name IN ('locks', 'trusted')"));
        assertTrue(stop().contains("[LanlaVik] LanlaVik disabilitato."));
    }

    @Test
    void recipesCraftALockAndABlankKey() {
        // Nine items fill the crafting grid each time: the first grid puts iron around a tripwire
        // hook and makes a Lock, the second makes a key.
        run("join Steve",
                "craft Steve AIR IRON_INGOT AIR IRON_INGOT TRIPWIRE_HOOK IRON_INGOT AIR IRON_INGOT AIR",
                "craft Steve AIR IRON_INGOT AIR AIR IRON_INGOT STICK IRON_INGOT AIR AIR");
        assertTrue(ItemFactory.isLockItem(slot("Steve", 0)));
        assertTrue(ItemFactory.isKeyItem(slot("Steve", 1)));
        // A crafted key is blank, bound to no lock.
        assertNull(ItemFactory.getLockId(slot("Steve", 1)));
    }

    @Test
    void helpShowsAdminLinesOnlyToAdmins() {
        run("join Steve");
        String admin = run("lanlavik");
        // An unknown subcommand from a non-admin shows the help without the admin lines.
        String player = run("sudo Steve lanlavik what");
        assertTrue(admin.contains("[CONSOLE] /lanlavik reload") && admin.contains("[CONSOLE] /lanlavik masterkey"));
        assertTrue(player.contains("[Steve] /lanlavik info"));
        assertFalse(player.contains("masterkey") || player.contains("reload"));
    }

    @Test
    void giveHandsLocksAndTellsBoth() {
        run("join Steve");
        String out = run("lanlavik give lock Steve 2", "inv Steve");
        assertTrue(out.contains("[CONSOLE] Dati 2 Lucchetto a Steve."));
        assertTrue(out.contains("[Steve] Hai ricevuto 2 Lucchetto."));
        // inv lists slot 0 holding both Locks in one stack.
        assertTrue(out.contains("[Steve] 0: 2 TRIPWIRE_HOOK \"Lucchetto\""));
        assertTrue(ItemFactory.isLockItem(slot("Steve", 0)));
    }

    @Test
    void masterkeyNeedsAPlayerFromTheConsole() {
        run("join Steve");
        // From the console, masterkey needs a target name; without one, the usage line is printed.
        assertTrue(run("lanlavik masterkey").contains("[CONSOLE] Uso: /lanlavik give"));
        assertTrue(run("lanlavik masterkey Steve").contains("[CONSOLE] Chiave maestra data a Steve."));
        assertTrue(ItemFactory.isMasterKey(slot("Steve", 0)));
    }

    @Test
    void reloadRebuildsWithTheEditedConfig() throws Exception {
        run("join Steve");
        // Changes the Lock's display name in the config; reload must then apply it to newly given
        // items.
        editConfig("&6Lucchetto", "&6Serratura");
        assertTrue(run("lanlavik reload").contains("[CONSOLE] Configurazione ricaricata."));
        assertTrue(run("lanlavik give lock Steve", "inv Steve").contains("\"Serratura\""));
    }

    @Test
    void infoNamesTheOwner() {
        steveLocksChest();
        assertTrue(run("look Steve 1 64 0", "sudo Steve lanlavik info").contains("[Steve] Proprietario: Steve"));
    }

    @Test
    void manageGuiGivesKeyShowsInfoAndUnlocks() {
        steveLocksChest();
        UUID lockId = manager().getLockId(block(1, 64, 0));
        String gui = run("look Steve 1 64 0", "sudo Steve lanlavik manage");
        assertTrue(gui.contains("opens Gestione Forziere"));
        // The GUI shows only the first 8 characters of the lock id.
        assertTrue(gui.contains("Proprietario: Steve, Lock ID: " + lockId.toString().substring(0, 8)));
        // Clicking slot 13 is cancelled. Slot 11 hands over a key bound to this lock, and slot 15
        // unlocks the chest.
        assertTrue(run("gui Steve 13").contains("click cancelled"));
        run("gui Steve 11");
        assertEquals(lockId, ItemFactory.getLockId(slot("Steve", 0)));
        assertTrue(run("gui Steve 15").contains("[Steve] Forziere sbloccato."));
        assertFalse(manager().isLocked(block(1, 64, 0)));
        // The Lock returns into slot 1, because slot 0 holds the key from slot 11.
        assertTrue(ItemFactory.isLockItem(slot("Steve", 1)));
    }

    @Test
    void tabCompletesSubcommandsItemsAndPlayers() {
        run("join Steve");
        assertTrue(run("tab Steve lanlavik").contains("[give, reload, manage, info, masterkey]"));
        assertTrue(run("tab Steve lanlavik give").contains("[lock, key]"));
        assertTrue(run("tab Steve lanlavik give lock").contains("[Steve]"));
    }

    @Test
    void lockUsesOneLockAndRefusesASecond() {
        run("join Steve", "lanlavik give lock Steve 2", "set 1 64 0 CHEST");
        String out = run("click Steve 1 64 0");
        // Locking reports success and shows particles, since particles-on-lock-change is on in the
        // default config.
        assertTrue(out.contains("[Steve] Forziere bloccato.") && out.contains("particles"));
        assertTrue(manager().isOwner(block(1, 64, 0), player("Steve")));
        // One of the two Locks is used up.
        assertEquals(1, slot("Steve", 0).getAmount());
        assertTrue(run("click Steve 1 64 0").contains("[Steve] Questo forziere è già bloccato."));
    }

    @Test
    void sneakingOwnerWithEmptyHandUnlocks() {
        steveLocksChest();
        assertTrue(run("sneak Steve true", "click Steve 1 64 0").contains("[Steve] Forziere sbloccato."));
        assertFalse(manager().isLocked(block(1, 64, 0)));
        // Unlocking gives the Lock back to the owner.
        assertTrue(ItemFactory.isLockItem(slot("Steve", 0)));
    }

    @Test
    void sneakingOwnerBindsTheHeldBlankKeys() {
        steveLocksChest();
        run("lanlavik give key Steve 2", "sneak Steve true");
        assertTrue(run("click Steve 1 64 0").contains("[Steve] Chiave collegata a questo forziere."));
        assertEquals(manager().getLockId(block(1, 64, 0)), ItemFactory.getLockId(slot("Steve", 0)));
        // Both blank keys in the held stack are bound at once.
        assertEquals(2, slot("Steve", 0).getAmount());
    }

    @Test
    void strangerIsRefusedAndTheOwnerTold() {
        steveLocksChest();
        run("join Alex");
        String out = run("click Alex 1 64 0");
        assertTrue(out.contains("[Alex] Questo forziere è bloccato.") && out.contains("[Alex] sound BLOCK_CHEST_LOCKED"));
        // The online owner is told who tried to open the chest and where.
        assertTrue(out.contains("[Steve] Alex ha provato ad aprire il tuo forziere a 1 64 0."));
        assertFalse(out.contains("opens"));
        assertTrue(run("click Steve 1 64 0").contains("[Steve] opens CHEST at 1 64 0"));
    }

    @Test
    void onlyTheOwnerBreaksALockedChestAndItsRecordGoes() throws Exception {
        steveLocksChest();
        run("join Alex");
        assertTrue(run("break Alex 1 64 0").contains("break cancelled"));
        assertTrue(run("break Steve 1 64 0").contains("destroyed CHEST at 1 64 0"));
        // Breaking the chest also deletes its record.
        assertEquals(0, count("SELECT COUNT(*) FROM locks"));
        // Breaking one half of a locked double chest leaves the other half locked: one row
        // remains, and Alex still cannot break it.
        run("lanlavik give lock Steve", "set 3 64 0 CHEST NORTH LEFT", "set 4 64 0 CHEST NORTH RIGHT",
                "click Steve 3 64 0", "break Steve 3 64 0");
        assertTrue(run("break Alex 4 64 0").contains("break cancelled"));
        assertEquals(1, count("SELECT COUNT(*) FROM locks"));
    }

    @Test
    void explosionsSpareLockedChests() {
        steveLocksChest();
        run("set 2 64 0 STONE", "set 0 64 0 CHEST");
        String out = run("explode 1 64 0 2");
        assertTrue(out.contains("destroyed STONE at 2 64 0") && out.contains("destroyed CHEST at 0 64 0"));
        assertFalse(out.contains("at 1 64 0"));
        // By now only the locked chest remains near 1 64 0, so no destroyed line means it also
        // survives this second kind of explosion.
        assertFalse(run("explode 1 64 0 2 block").contains("destroyed"));
    }

    @Test
    void pistonsCannotMoveLockedChests() {
        steveLocksChest();
        run("set 3 64 0 CHEST");
        // Pushing the locked chest is cancelled, while pulling the unlocked chest at 3 64 0 moves
        // it one block to 2 64 0.
        assertTrue(run("piston push 1 64 0").contains("piston cancelled"));
        assertTrue(run("piston pull 3 64 0").contains("moved CHEST at 3 64 0 to 2 64 0"));
    }

    @Test
    void hoppersCannotMoveItemsOfLockedChests() {
        steveLocksChest();
        // The hopper sits above the locked chest. Moves in either direction between them are
        // cancelled, while the unlocked chest at 3 64 0 still feeds the hopper.
        run("set 1 65 0 HOPPER", "put 1 64 0 DIRT 2", "put 1 65 0 STONE", "set 3 64 0 CHEST", "put 3 64 0 DIRT");
        assertTrue(run("hopper 1 64 0 1 65 0").contains("move cancelled"));
        assertTrue(run("hopper 1 65 0 1 64 0").contains("move cancelled"));
        assertTrue(run("hopper 3 64 0 1 65 0").contains("moved 1 DIRT"));
    }

    @Test
    void autoLockOnPlaceNeedsUse() throws Exception {
        // The edited config is applied by the restart that follows.
        editConfig("auto-lock-on-place: false", "auto-lock-on-place: true");
        restart();
        // Alex has lanlavik.use negated, so his placed barrel stays unlocked.
        run("join Steve", "join Alex", "perm Alex lanlavik.use false", "place Steve 1 64 0 BARREL", "place Alex 2 64 0 BARREL");
        assertTrue(manager().isOwner(block(1, 64, 0), player("Steve")));
        assertFalse(manager().isLocked(block(2, 64, 0)));
    }

    @Test
    void trustIsKeptAcrossARestartAndDroppedOnUnlock() throws Exception {
        steveLocksChest();
        UUID lockId = manager().getLockId(block(1, 64, 0));
        // Trust takes any UUID; no player needs to be online.
        UUID alex = UUID.randomUUID();
        manager().trust(lockId, alex);
        restart();
        // After the restart, trust is read back from the database.
        assertTrue(manager().isTrusted(lockId, alex));
        assertEquals(1, manager().getTrusted(lockId).size());
        manager().untrust(lockId, alex);
        assertFalse(manager().isTrusted(lockId, alex));
        steveLocksChest();
        UUID newLockId = manager().getLockId(block(1, 64, 0));
        manager().trust(newLockId, alex);
        // The sneaking owner's unlock removes the lock's trust, leaving the table empty.
        run("sneak Steve true", "click Steve 1 64 0");
        assertFalse(manager().isTrusted(newLockId, alex));
        assertEquals(0, count("SELECT COUNT(*) FROM trusted"));
    }

    @Test
    void lockRecordsCountADoubleChestOnceAcrossARestart() throws Exception {
        run("join Steve", "lanlavik give lock Steve 2", "set 1 64 0 CHEST NORTH LEFT", "set 2 64 0 CHEST NORTH RIGHT",
                "set 5 64 0 BARREL", "click Steve 1 64 0", "click Steve 5 64 0");
        // The double chest writes one row per half and the barrel one more: 3 rows.
        assertEquals(3, count("SELECT COUNT(*) FROM locks"));
        restart();
        run("join Steve");
        // After the restart, the double chest counts once: 2 chests.
        assertEquals(2, manager().countOwnedChests(player("Steve").getUniqueId()));
    }

    @Test
    void placeholdersShowOwnedLimitAndRemaining() throws Exception {
        editConfig("default-chest-limit: -1", "default-chest-limit: 3");
        restart();
        steveLocksChest();
        // With a limit of 3 and one lock: 1 owned, 3 as the limit, and 3 − 1 = 2 remaining.
        assertTrue(run("papi Steve %lanlavik_owned%/%lanlavik_limit%/%lanlavik_remaining%").contains("[Steve] 1/3/2"));
        // Alex never joined, so 0 is owned and the limit shows as ?.
        assertTrue(run("papi Alex %lanlavik_owned%/%lanlavik_limit%").contains("[Alex] 0/?"));
    }
}
