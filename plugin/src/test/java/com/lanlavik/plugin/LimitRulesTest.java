/*
 * Checks how a player's chest limit is chosen and enforced. Before every test the default limit is
 * set to 1 and the host is restarted.
 */
package com.lanlavik.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** A player's chest limit: lanlavik.limit.* permissions over settings.default-chest-limit (here 1). */
class LimitRulesTest extends HostTestBase {

    @BeforeEach
    void defaultLimitOne() throws Exception {
        editConfig("default-chest-limit: -1", "default-chest-limit: 1");
        restart();
    }

    private String papi(String name, String text) {
        return run("papi " + name + " " + text);
    }

    @Test
    void lockingStopsAtTheLimitKeepingTheLock() {
        run("join Steve", "lanlavik give lock Steve 2", "set 1 64 0 CHEST", "set 3 64 0 CHEST", "click Steve 1 64 0");
        // The second lock is refused at the limit. The chest stays unlocked and the second Lock is
        // kept, so 2 − 1 = 1 remains in the slot.
        assertTrue(run("click Steve 3 64 0").contains("[Steve] Hai raggiunto il limite di 1 forzieri bloccati."));
        assertFalse(manager().isLocked(block(3, 64, 0)));
        assertEquals(1, slot("Steve", 0).getAmount());
    }

    @Test
    void highestGrantWinsNegatedIsIgnoredAndOpsAreUnlimited() {
        // Steve holds limit.3 and limit.10, so 10 wins. Alex's limit.5 is negated, so the default
        // of 1 applies. The op gets ∞ for both limit and remaining.
        run("join Steve", "join Alex", "join Admin op", "perm Steve lanlavik.limit.3", "perm Steve lanlavik.limit.10",
                "perm Alex lanlavik.limit.5 false");
        assertTrue(papi("Steve", "%lanlavik_limit%").contains("[Steve] 10"));
        assertTrue(papi("Alex", "%lanlavik_limit%").contains("[Alex] 1"));
        assertTrue(papi("Admin", "%lanlavik_limit%/%lanlavik_remaining%").contains("[Admin] ∞/∞"));
    }

    @Test
    void remainingIsNeverNegative() {
        // Admin locks two chests while unlimited and then loses lanlavik.limit.unlimited. With a
        // limit of 1 and 2 owned, remaining would be 1 − 2 = −1, which shows as 0.
        run("join Admin op", "lanlavik give lock Admin 2", "set 1 64 0 CHEST", "set 3 64 0 CHEST",
                "click Admin 1 64 0", "click Admin 3 64 0", "perm Admin lanlavik.limit.unlimited false");
        assertTrue(papi("Admin", "%lanlavik_owned%/%lanlavik_limit%/%lanlavik_remaining%").contains("[Admin] 2/1/0"));
    }
}
