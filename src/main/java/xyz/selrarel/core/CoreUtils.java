/*
 * Fetches the Bukkit scheduler and the "Minecraft" logger once, when the class loads, and hands
 * the same instances to every caller through static getters.
 */
package xyz.selrarel.core;

import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.scheduler.BukkitScheduler;

public class CoreUtils
{
    private static final BukkitScheduler schedule = Bukkit.getScheduler();
    private static final Logger logger = Logger.getLogger("Minecraft");

    public static BukkitScheduler getSchedule() { return schedule; }
    public static Logger getLogger() { return logger; }
}
