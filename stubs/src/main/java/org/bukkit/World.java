// Stand-in for the Bukkit API, which no registry here serves: written from LanlaVik's own calls.
package org.bukkit;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.bukkit.block.Block;
import org.bukkit.inventory.ItemStack;

/** Blocks by coordinates; a block never set is air. */
public class World {

    private final String name;
    private final Map<List<Integer>, Block> blocks = new HashMap<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(List.of(x, y, z), key -> new Block(this, x, y, z));
    }

    /** The non-air blocks whose place lies within the radius of the centre, in coordinate order. */
    List<Block> blocksNear(Block centre, double radius) {
        return blocks.values().stream()
                .filter(b -> b.getType() != Material.AIR)
                .filter(b -> Math.pow(b.getX() - centre.getX(), 2) + Math.pow(b.getY() - centre.getY(), 2)
                        + Math.pow(b.getZ() - centre.getZ(), 2) <= radius * radius)
                .sorted(Comparator.comparingInt(Block::getX).thenComparingInt(Block::getY).thenComparingInt(Block::getZ))
                .collect(Collectors.toList());
    }

    /**
     * Only prints; unlike Bukkit, no item entity is spawned or returned.
     */
    public void dropItemNaturally(Location location, ItemStack item) {
        Bukkit.getServer().print("dropped " + item + " at " + location);
    }

    /**
     * Offsets and extra are ignored.
     */
    public void spawnParticle(Particle particle, double x, double y, double z, int count,
                              double offsetX, double offsetY, double offsetZ, double extra) {
        Bukkit.getServer().print("particles " + count + " " + particle + " at " + x + " " + y + " " + z);
    }
}
