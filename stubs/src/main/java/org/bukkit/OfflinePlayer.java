// Stand-in for the Bukkit API, which no registry here serves: written from LanlaVik's own calls.
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;

/** A player known by id and name (null if never seen), online or not. */
public record OfflinePlayer(UUID id, String name) {

    public UUID getUniqueId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Player getPlayer() {
        return Bukkit.getPlayer(id);
    }
}
