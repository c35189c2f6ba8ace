/*
 * Downloads the jars named by a class's MavenLibrary annotations into a shared lib folder and adds
 * them to the plugin's class loader at runtime. loadAll must run first, because it sets the static
 * plugin and logger that load and getLibraryFolder depend on. A jar that already exists on disk is
 * reused; otherwise it is fetched from the URL that getURL builds.
 */
package xyz.selrarel.core.maven;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.logging.Logger;

import org.bukkit.plugin.java.JavaPlugin;

public final class MavenLoader {
	
	static final String MAVEN_REPOSITORY = "https://repo.maven.apache.org/maven2/";
    /**
     * URLClassLoader.addURL is protected, so it is looked up by reflection once and made
     * accessible. If the method is not found, class initialization fails.
     */
    private static final Method ADD_URL;
    static {
        try {
            ADD_URL = URLClassLoader.class.getDeclaredMethod("addURL", URL.class);
            ADD_URL.setAccessible(true);
        } catch (NoSuchMethodException e) {
            throw new RuntimeException(e);
        }
    }

    private static JavaPlugin plugin;
    private static Logger log;

    public static void loadAll(Class<?> clazz) {
        plugin = JavaPlugin.getProvidingPlugin(clazz);
        log = plugin.getLogger();
        
        // Don't check superclass
        MavenLibrary[] libs = clazz.getDeclaredAnnotationsByType(MavenLibrary.class);
        
        if (libs == null) {
        	return;
        }
        
        // A library that cannot be loaded throws, which stops the libraries after it from loading.
        for (MavenLibrary lib : libs) {
            load(lib.group(), lib.artifact(), lib.version(), lib.repository());
        }
    }

    private static void load(String group, String artifact, String version, String repository) {
        log.info(String.format("Loading dependency %s:%s:%s", group, artifact, version));
        // The file name leaves out the group, so artifacts with the same name and version from
        // different groups map to the same jar file.
        String name = artifact + "-" + version;
        File jarFile = new File(getLibraryFolder(), name + ".jar");
        
        if (!jarFile.exists()) {
            try {
                log.info(String.format("Dependency '%s' was not found. Attempting to download from %s...", name,
                        repository));
                URL url = getURL(group, artifact, version, repository);
                // Written under a temporary name and moved into place once complete, so a dropped
                // download leaves no truncated jar for later starts to reuse.
                File partFile = new File(jarFile.getPath() + ".part");
                try (InputStream in = url.openStream()) {
                    Files.copy(in, partFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
                Files.move(partFile.toPath(), jarFile.toPath());
                log.info("Dependency '" + name + "' downloaded successfully.");
            } catch (Exception e) {
                // A failed download is only printed here; the existence check below then turns it
                // into a RuntimeException.
                e.printStackTrace();
            }
        }

        if (!jarFile.exists()) {
            throw new RuntimeException("Dependency does not exist: " + name);
        }

        // The cast requires the plugin's class loader to be a URLClassLoader; any other loader
        // causes a ClassCastException.
        URLClassLoader classLoader = (URLClassLoader) plugin.getClass().getClassLoader();
        try {
        	ADD_URL.invoke(classLoader, jarFile.toURI().toURL());
        } catch (Exception e) {
            throw new RuntimeException("Error loading dependency: " + jarFile.toString(), e);
        }

        log.info("Loaded dependency '" + name + "'.");
    }

    private static File getLibraryFolder() {
        File pluginsDir = plugin.getDataFolder().getParentFile();
        // The folder is a sibling of the plugin data folders, for example plugins/PluginAPI/lib,
        // so every plugin whose data folder has the same parent shares it.
        File libraryDir = new File(pluginsDir, "PluginAPI/lib");
        libraryDir.mkdirs();
        return libraryDir;
    }

    private static URL getURL(String group, String artifact, String version, String repository) throws Exception {
        String repo = repository;
        if (!repo.endsWith("/")) {
            repo += "/";
        }

        // For example, group "org.example", artifact "lib" and version "1.0" give
        // org/example/lib/1.0/lib-1.0.jar, which is appended to the repository URL.
        String path = String.format(
                "%s/%s/%s/%s-%s.jar",
                group.replace(".", "/"), artifact, version, artifact, version
        );

        return new URL(repo + path);
    }

}
