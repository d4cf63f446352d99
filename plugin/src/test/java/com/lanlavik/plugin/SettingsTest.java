/*
 * Checks which blocks take a Lock, that creative mode does not use the Lock up, and that turning
 * off each protection or notice setting lets the matching action through.
 */
package com.lanlavik.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** What can be locked, and what each setting turned off lets through. */
class SettingsTest extends HostTestBase {

    @Test
    void lockableContainersAndCreativeKeepsTheLock() {
        // One Lock is clicked on four blocks. The trapped chest, barrel and shulker box all lock,
        // so creative did not use up the Lock, while the hopper is not lockable.
        run("join Steve", "gamemode Steve creative", "lanlavik give lock Steve", "set 1 64 0 TRAPPED_CHEST",
                "set 2 64 0 BARREL", "set 3 64 0 RED_SHULKER_BOX", "set 4 64 0 HOPPER",
                "click Steve 1 64 0", "click Steve 2 64 0", "click Steve 3 64 0", "click Steve 4 64 0");
        assertTrue(manager().isLocked(block(1, 64, 0)) && manager().isLocked(block(2, 64, 0))
                && manager().isLocked(block(3, 64, 0)));
        assertFalse(manager().isLocked(block(4, 64, 0)));
        assertEquals(1, slot("Steve", 0).getAmount());
    }

    @Test
    void settingsOffLetEverythingThrough() throws Exception {
        for (String setting : new String[] {"protect-from-explosions", "protect-from-pistons", "protect-from-hoppers",
                "particles-on-lock-change", "notify-owner-on-deny"}) {
            // Each setting is true in the default config, so its text is flipped to false.
            editConfig(setting + ": true", setting + ": false");
        }
        restart();
        run("join Steve", "join Alex", "lanlavik give lock Steve 2", "set 1 64 0 CHEST", "set 1 66 0 CHEST");
        // Neither locking shows particles.
        assertFalse(run("click Steve 1 64 0", "click Steve 1 66 0").contains("particles"));
        // Alex's refused click sends Steve nothing.
        assertFalse(run("click Alex 1 64 0").contains("[Steve]"));
        run("put 1 64 0 DIRT", "set 1 65 0 HOPPER");
        assertTrue(run("hopper 1 64 0 1 65 0").contains("moved 1 DIRT"));
        assertTrue(run("piston push 1 64 0").contains("moved CHEST at 1 64 0"));
        assertTrue(run("explode 1 66 0 0").contains("destroyed CHEST at 1 66 0"));
    }
}
