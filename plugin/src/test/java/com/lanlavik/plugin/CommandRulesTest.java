/*
 * Checks the replies of /lanlavik when the sender lacks permission, gives missing or wrong
 * arguments, names an offline player, or is not a player looking at a locked chest. It also checks
 * how give handles odd amounts.
 */
package com.lanlavik.plugin;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The refusals and defaults of /lanlavik. */
class CommandRulesTest extends HostTestBase {

    @Test
    void giveRefusesNonAdminsBadArgumentsAndOfflinePlayers() {
        run("join Steve");
        assertTrue(run("sudo Steve lanlavik give lock Steve").contains("[Steve] Non hai il permesso."));
        assertTrue(run("lanlavik give lock").contains("[CONSOLE] Uso: /lanlavik give"));
        assertTrue(run("lanlavik give sword Steve").contains("[CONSOLE] Uso: /lanlavik give"));
        assertTrue(run("lanlavik give lock Alex").contains("[CONSOLE] Giocatore non trovato."));
        // None of the refused gives put anything in Steve's first slot.
        assertNull(slot("Steve", 0));
    }

    @Test
    void giveAmountFallsBackToOneAndWhatDoesNotFitIsDropped() {
        run("join Steve");
        // An amount of 0 or a non-number falls back to 1.
        assertTrue(run("lanlavik give key Steve 0").contains("[Steve] Hai ricevuto 1 Chiave."));
        assertTrue(run("lanlavik give key Steve molte").contains("[Steve] Hai ricevuto 1 Chiave."));
        // Whatever the inventory cannot hold is dropped. The host reports 160 dropped out of 2400,
        // so 2400 − 160 = 2240 went into the inventory.
        assertTrue(run("lanlavik give lock Steve 2400").contains("dropped 160 TRIPWIRE_HOOK \"Lucchetto\""));
    }

    @Test
    void masterkeyAndReloadAreForAdmins() {
        run("join Steve");
        assertTrue(run("sudo Steve lanlavik masterkey").contains("[Steve] Non hai il permesso."));
        assertTrue(run("sudo Steve lanlavik reload").contains("[Steve] Non hai il permesso."));
        assertTrue(run("lanlavik masterkey Alex").contains("[CONSOLE] Giocatore non trovato."));
    }

    @Test
    void infoAndManageNeedAPlayerInSightOfALockedChest() {
        assertTrue(run("lanlavik info", "lanlavik manage").contains("[CONSOLE] Solo i giocatori"));
        // Steve first looks at stone and then at a chest eight blocks away; both count as no chest
        // in sight.
        run("join Steve", "set 1 64 0 STONE", "set 9 64 0 CHEST", "set 2 64 0 CHEST", "look Steve 1 64 0");
        assertTrue(run("sudo Steve lanlavik info").contains("[Steve] Non stai guardando un forziere."));
        assertTrue(run("look Steve 9 64 0", "sudo Steve lanlavik manage").contains("[Steve] Non stai guardando un forziere."));
        String unlocked = run("look Steve 2 64 0", "sudo Steve lanlavik info", "sudo Steve lanlavik manage");
        // split with limit -1 keeps trailing empty parts, so 3 parts means the not-locked message
        // appeared exactly twice, once for info and once for manage.
        assertTrue(unlocked.split("Questo forziere non è bloccato.", -1).length == 3);
    }
}
