// Stand-in for the Bukkit API, which no registry here serves: written from LanlaVik's own calls.
package org.bukkit.util;

import org.bukkit.block.Block;

/**
 * Bukkit's result also holds the hit position, face and entity.
 */
public record RayTraceResult(Block hitBlock) {

    public Block getHitBlock() {
        return hitBlock;
    }
}
