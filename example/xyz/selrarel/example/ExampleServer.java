/*
 * Acts as the server for ExamplePlugin: it copies the four arguments into system properties, loads
 * the plugin in a class loader of its own, and calls its lifecycle methods by reflection in load,
 * enable, disable order.
 */
package xyz.selrarel.example;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * Plays the server's part in starting ExamplePlugin. Arguments: duration, message, webhook URL,
 * API URL.
 */
public class ExampleServer {

    public static void main(String[] args) throws Exception {
        String[] names = {"example.duration", "example.message", "example.webhook", "example.api"};
        for (int i = 0; i < names.length; i++) {
            // With fewer than four arguments this throws ArrayIndexOutOfBoundsException; extra
            // arguments are ignored.
            System.setProperty(names[i], args[i]);
        }

        // Like a server, the plugin gets a class loader of its own.
        String[] paths = System.getProperty("java.class.path").split(File.pathSeparator);
        URL[] urls = new URL[paths.length];
        for (int i = 0; i < paths.length; i++) {
            urls[i] = new File(paths[i]).toURI().toURL();
        }
        // Using the platform loader as parent hides the application class path, so ExamplePlugin
        // and the library are loaded again here, apart from the copies that main itself uses.
        ClassLoader loader = new URLClassLoader(urls, ClassLoader.getSystemClassLoader().getParent());
        Class<?> pluginClass = loader.loadClass(ExamplePlugin.class.getName());
        Object plugin = pluginClass.getConstructor().newInstance();

        pluginClass.getMethod("onLoad").invoke(plugin);
        pluginClass.getMethod("onEnable").invoke(plugin);
        // The server runs a while; the plugin's requests are answered meanwhile.
        Thread.sleep(3000);
        pluginClass.getMethod("onDisable").invoke(plugin);
    }
}
