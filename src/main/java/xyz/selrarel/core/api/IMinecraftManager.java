/*
 * Declares a switch for log overriding and a global log call that names the issuing player.
 */
package xyz.selrarel.core.api;

import org.bukkit.entity.Player;

public interface IMinecraftManager {
    void logOverride(boolean override);
    void globalLog(Player issuer, String msg);
}
