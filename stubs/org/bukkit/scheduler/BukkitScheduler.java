// Stand-in for the server API: only what this library calls. A real server provides this type.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {
    /**
     * Bukkit returns a BukkitTask; here, void.
     */
    void runTaskAsynchronously(Plugin plugin, Runnable task);
}
