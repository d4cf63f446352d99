/*
 * Checks who can get into a chest Steve has locked at 1 64 0, by sending console lines through
 * HostTestBase. Others need a key bound to that lock, a master key, trust, or lanlavik.bypass.
 * Only the owner or a bypass holder may manage or break the chest. Each test starts with
 * steveLocksChest, so Steve is online and the chest already has one lock id.
 */
package com.lanlavik.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import com.lanlavik.plugin.items.ItemFactory;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/** Who may open, unlock, manage or break a locked container, and with what in hand. */
class AccessRulesTest extends HostTestBase {

    /**
     * Puts the item in Alex's main hand and clicks the chest; the result is true only when the
     * host reports the chest opening for Alex.
     */
    private boolean alexOpensWith(ItemStack hand) {
        player("Alex").getInventory().setItemInMainHand(hand);
        return run("click Alex 1 64 0").contains("[Alex] opens CHEST at 1 64 0");
    }

    @Test
    void othersOpenOnlyWithMatchingKeyMasterKeyTrustOrBypass() {
        steveLocksChest();
        run("join Alex");
        ItemFactory items = plugin().getItemFactory();
        // The id is read back so that a key can be bound to exactly this lock.
        UUID lockId = manager().getLockId(block(1, 64, 0));
        ItemStack empty = new ItemStack(Material.AIR);
        assertFalse(alexOpensWith(empty), "empty hand");
        // A key made with a null id is blank and must not open the chest.
        assertFalse(alexOpensWith(items.createKeyItem(null)), "blank key");
        assertFalse(alexOpensWith(items.createKeyItem(UUID.randomUUID())), "key of another lock");
        assertTrue(alexOpensWith(items.createKeyItem(lockId)), "key of this lock");
        assertTrue(alexOpensWith(items.createMasterKeyItem()), "master key");
        manager().trust(lockId, player("Alex").getUniqueId());
        assertTrue(alexOpensWith(empty), "trusted");
        // Trust is withdrawn first, so the last check shows that bypass alone opens the chest.
        manager().untrust(lockId, player("Alex").getUniqueId());
        run("perm Alex lanlavik.bypass");
        assertTrue(alexOpensWith(empty), "bypass");
    }

    @Test
    void ownerUnlocksOnlySneakingWithEmptyHandAndKeepsBoundKeys() {
        steveLocksChest();
        assertTrue(run("click Steve 1 64 0").contains("[Steve] opens CHEST"));
        UUID otherLock = UUID.randomUUID();
        player("Steve").getInventory().setItemInMainHand(plugin().getItemFactory().createKeyItem(otherLock));
        // While sneaking with a key to another lock in hand, the owner opens the chest instead of
        // unlocking it; both the lock and the key's binding stay as they were.
        assertTrue(run("sneak Steve true", "click Steve 1 64 0").contains("[Steve] opens CHEST"));
        assertTrue(manager().isLocked(block(1, 64, 0)));
        assertEquals(otherLock, ItemFactory.getLockId(slot("Steve", 0)));
    }

    @Test
    void onlyOwnerOrBypassManagesOrBreaks() {
        steveLocksChest();
        // Alex holds a master key and looks at the chest, which shows that neither grants managing
        // or breaking.
        run("join Alex", "look Alex 1 64 0", "lanlavik masterkey Alex");
        String refused = run("sudo Alex lanlavik manage", "break Alex 1 64 0");
        assertTrue(refused.contains("[Alex] Questo forziere è bloccato.") && refused.contains("break cancelled"));
        assertFalse(refused.contains("opens"));
        run("perm Alex lanlavik.bypass");
        assertTrue(run("sudo Alex lanlavik manage").contains("[Alex] opens Gestione Forziere"));
        assertTrue(run("break Alex 1 64 0").contains("destroyed CHEST at 1 64 0"));
    }
}
