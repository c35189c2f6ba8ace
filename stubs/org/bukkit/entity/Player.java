// Stand-in for the server API: only what this library names. A real server provides this type.
package org.bukkit.entity;

/**
 * Empty here; Bukkit's Player declares many methods.
 */
public interface Player {
}
