// Stand-in for the server API: only what this library calls. A real server provides this type.
package org.bukkit.plugin;

/**
 * Empty here; Bukkit's Plugin declares methods.
 */
public interface Plugin {
}
