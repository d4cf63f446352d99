// Stand-in for the Bukkit API, which no registry here serves: written from LanlaVik's own calls.
package org.bukkit.plugin;

/**
 * Only getName here; Bukkit's interface declares much more.
 */
public interface Plugin {

    String getName();
}
