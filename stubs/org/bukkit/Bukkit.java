// Stand-in for the server API: only what this library calls. A real server provides this class.
package org.bukkit;

import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
    // One scheduler for the process; async tasks run on a new thread, as on a server's async pool.
    private static final BukkitScheduler scheduler = (plugin, task) -> new Thread(task).start();

    /**
     * Ignores the plugin; Bukkit rejects tasks from disabled plugins.
     */
    public static BukkitScheduler getScheduler() {
        return scheduler;
    }
}
