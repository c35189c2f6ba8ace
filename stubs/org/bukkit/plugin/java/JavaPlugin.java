// Stand-in for the server API: only what this library calls. A real server provides this class.
package org.bukkit.plugin.java;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

import org.bukkit.plugin.Plugin;

public class JavaPlugin implements Plugin {
    // A server gives each plugin a class loader of its own.
    private static final Map<ClassLoader, JavaPlugin> plugins = new ConcurrentHashMap<>();

    /**
     * Any loader works here; Bukkit requires its plugin class loader.
     */
    public JavaPlugin() {
        plugins.put(getClass().getClassLoader(), this);
    }

    public void onLoad() {}
    public void onEnable() {}
    public void onDisable() {}

    public Logger getLogger() {
        return Logger.getLogger(getClass().getSimpleName());
    }

    public File getDataFolder() {
        // Bukkit takes the folder name from plugin.yml.
        return new File("plugins", getClass().getSimpleName());
    }

    public static JavaPlugin getProvidingPlugin(Class<?> clazz) {
        JavaPlugin plugin = plugins.get(clazz.getClassLoader());
        if (plugin == null) {
            throw new IllegalArgumentException(clazz.getName() + " is not provided by a plugin");
        }
        return plugin;
    }
}
