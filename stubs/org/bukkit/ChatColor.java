// Stand-in for the server API: only what this library calls. A real server provides this type.
package org.bukkit;

/**
 * Bukkit's ChatColor has many more constants.
 */
public enum ChatColor {
    GREEN('a'),
    RED('c');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00A7" + code;
    }
}
