// Stand-in for the Bukkit API, which no registry here serves: written from LanlaVik's own calls.
package org.bukkit.block;

import org.bukkit.persistence.PersistentDataContainer;

public class TileState extends BlockState {

    private final PersistentDataContainer data;

    public TileState(Block block) {
        super(block);
        this.data = block.tileData.copy();
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return data;
    }

    public boolean update() {
        // Writes back even if the block changed, unlike Bukkit's update.
        block.tileData = data.copy();
        return true;
    }
}
