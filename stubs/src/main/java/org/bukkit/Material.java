// Stand-in for the Bukkit API, which no registry here serves: written from LanlaVik's own calls.
package org.bukkit;

/**
 * The slots field belongs to this stub; Bukkit's Material has none.
 */
public enum Material {
    AIR, STONE, DIRT, IRON_INGOT, STICK, PAPER, BARRIER, TRIPWIRE_HOOK,
    CHEST(27), TRAPPED_CHEST(27), BARREL(27), HOPPER(5), SHULKER_BOX(27),
    WHITE_SHULKER_BOX(27), ORANGE_SHULKER_BOX(27), MAGENTA_SHULKER_BOX(27), LIGHT_BLUE_SHULKER_BOX(27),
    YELLOW_SHULKER_BOX(27), LIME_SHULKER_BOX(27), PINK_SHULKER_BOX(27), GRAY_SHULKER_BOX(27),
    LIGHT_GRAY_SHULKER_BOX(27), CYAN_SHULKER_BOX(27), PURPLE_SHULKER_BOX(27), BLUE_SHULKER_BOX(27),
    BROWN_SHULKER_BOX(27), GREEN_SHULKER_BOX(27), RED_SHULKER_BOX(27), BLACK_SHULKER_BOX(27);

    /** Slots of the block's inventory: 0 for a block that holds none. */
    public final int slots;

    Material() {
        this(0);
    }

    Material(int slots) {
        this.slots = slots;
    }
}
