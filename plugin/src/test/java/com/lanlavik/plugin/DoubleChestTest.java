/*
 * Checks that locking one half of a double chest also locks the neighbour that pairs with it, and
 * no other neighbour. The partner is found from the clicked half's facing and side. A non-chest
 * neighbour, or the lock-double-chests setting turned off, leaves the lock on one half only.
 */
package com.lanlavik.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** Which neighbour is the other half of a double chest. */
class DoubleChestTest extends HostTestBase {

    /**
     * Each row gives the facing, the side of the clicked half, and the x/z offset to its partner.
     * For example, NORTH LEFT puts the partner at 6 64 5, while a plain chest at 4 64 5 on the
     * other side must stay unlocked.
     */
    @ParameterizedTest
    @CsvSource({"NORTH, LEFT, 1, 0", "NORTH, RIGHT, -1, 0", "EAST, LEFT, 0, 1", "EAST, RIGHT, 0, -1",
            "SOUTH, LEFT, -1, 0", "SOUTH, RIGHT, 1, 0", "WEST, LEFT, 0, -1", "WEST, RIGHT, 0, 1"})
    void bothHalvesShareOneLock(String facing, String half, int dx, int dz) {
        String otherHalf = half.equals("LEFT") ? "RIGHT" : "LEFT";
        run("join Steve", "lanlavik give lock Steve", "set 5 64 5 CHEST " + facing + " " + half,
                "set " + (5 + dx) + " 64 " + (5 + dz) + " CHEST " + facing + " " + otherHalf,
                "set " + (5 - dx) + " 64 " + (5 - dz) + " CHEST", "click Steve 5 64 5");
        assertNotNull(manager().getLockId(block(5, 64, 5)));
        assertEquals(manager().getLockId(block(5, 64, 5)), manager().getLockId(block(5 + dx, 64, 5 + dz)));
        assertFalse(manager().isLocked(block(5 - dx, 64, 5 - dz)));
    }

    @Test
    void oneHalfAloneWhenThePartnerIsNoChestOrDoubleLockingIsOff() throws Exception {
        // A barrel beside a LEFT half is never taken as its partner. Two Locks are given because
        // the test locks two chests.
        run("join Steve", "lanlavik give lock Steve 2", "set 1 64 0 CHEST NORTH LEFT", "set 2 64 0 BARREL",
                "click Steve 1 64 0");
        assertTrue(manager().isLocked(block(1, 64, 0)));
        assertFalse(manager().isLocked(block(2, 64, 0)));
        // After the reload turns lock-double-chests off, even a matching RIGHT half stays
        // unlocked.
        editConfig("lock-double-chests: true", "lock-double-chests: false");
        run("lanlavik reload", "set 4 64 0 CHEST NORTH LEFT", "set 5 64 0 CHEST NORTH RIGHT", "click Steve 4 64 0");
        assertTrue(manager().isLocked(block(4, 64, 0)));
        assertFalse(manager().isLocked(block(5, 64, 0)));
    }
}
