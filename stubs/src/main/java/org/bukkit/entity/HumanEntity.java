// Stand-in for the Bukkit API, which no registry here serves: written from LanlaVik's own calls.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.command.CommandSender;

public abstract class HumanEntity extends CommandSender {

    protected HumanEntity(String name) {
        super(name);
    }

    public abstract UUID getUniqueId();
}
