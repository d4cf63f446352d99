// Stand-in for the Bukkit API, which no registry here serves: written from LanlaVik's own calls.
package org.bukkit;

public enum Sound {
    BLOCK_CHEST_OPEN, BLOCK_CHEST_LOCKED, ITEM_ARMOR_EQUIP_CHAIN
}
