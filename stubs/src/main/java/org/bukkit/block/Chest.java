// Stand-in for the Bukkit API, which no registry here serves: written from LanlaVik's own calls.
package org.bukkit.block;

public class Chest extends TileState {

    public Chest(Block block) {
        super(block);
    }
}
