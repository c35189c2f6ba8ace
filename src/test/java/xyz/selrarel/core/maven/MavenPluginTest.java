/*
 * Tests MavenPlugin's download step without a network. publish writes one-entry jars into a file:
 * repository under target, and loadAsServer creates each annotated plugin in a fresh class loader
 * and calls onLoad() as a server would. Downloads are expected in plugins/PluginAPI/lib. Any
 * failure reaches the test wrapped in InvocationTargetException, because onLoad() is invoked by
 * reflection.
 */
package xyz.selrarel.core.maven;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.jupiter.api.Test;

class MavenPluginTest {
    /**
     * A relative file: URL, so it resolves against the working directory, the same place where
     * publish writes target/test-repo.
     */
    static final String REPOSITORY = "file:target/test-repo";
    private static final File LIB = new File("plugins/PluginAPI/lib");

    @MavenLibrary(group = "xyz.test", artifact = "j7-a", version = "1.0", repository = REPOSITORY)
    @MavenLibrary(group = "xyz.test", artifact = "j7-b", version = "1.0", repository = REPOSITORY)
    public static class TwoLibraries extends MavenPlugin {
        @Override
        protected void load() {
            // The resources exist only inside the downloaded jars, so finding both proves that the
            // jars were added to this plugin's loader before load() ran.
            ClassLoader loader = getClass().getClassLoader();
            boolean both = loader.getResource("j7/j7-a.txt") != null && loader.getResource("j7/j7-b.txt") != null;
            // A system property is seen across class loaders, unlike a static field, which the
            // test's own copy of this class would not share.
            System.setProperty("j7.load", String.valueOf(both));
        }
    }

    @MavenLibrary(group = "xyz.test", artifact = "j7-missing", version = "1.0", repository = REPOSITORY)
    public static class MissingLibrary extends MavenPlugin {}

    /**
     * The cut scheme resolves only once droppedDownloadLeavesNoJarBehind installs its URL handler.
     */
    @MavenLibrary(group = "xyz.test", artifact = "j7-cut", version = "1.0", repository = "cut:/")
    public static class CutLibrary extends MavenPlugin {}

    private static File repositoryJar(String artifact) {
        // Follows the Maven layout, for example target/test-repo/xyz/test/j7-a/1.0/j7-a-1.0.jar.
        return new File("target/test-repo/xyz/test/" + artifact + "/1.0/" + artifact + "-1.0.jar");
    }

    private static void publish(String artifact) throws IOException {
        File jar = repositoryJar(artifact);
        jar.getParentFile().mkdirs();
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
            out.putNextEntry(new JarEntry("j7/" + artifact + ".txt"));
            out.write(artifact.getBytes("UTF-8"));
        }
        // Deleting the cached copy forces the next load to download again instead of reusing an
        // older jar.
        new File(LIB, artifact + "-1.0.jar").delete();
    }

    /**
     * As a server does: the plugin's own URLClassLoader, created with no arguments, then onLoad().
     */
    private static void loadAsServer(Class<?> pluginClass) throws Exception {
        // Only the library's and the test classes' locations, with the platform loader as parent,
        // so MavenPlugin and the plugin class are loaded afresh and not shared with the test's
        // loader.
        URL[] locations = {
            MavenPlugin.class.getProtectionDomain().getCodeSource().getLocation(),
            MavenPluginTest.class.getProtectionDomain().getCodeSource().getLocation()
        };
        ClassLoader loader = new URLClassLoader(locations, ClassLoader.getSystemClassLoader().getParent());
        Object plugin = loader.loadClass(pluginClass.getName()).getConstructor().newInstance();
        plugin.getClass().getMethod("onLoad").invoke(plugin);
    }

    @Test
    void onLoadAddsEachLibraryToThePluginBeforeLoad() throws Exception {
        publish("j7-a");
        publish("j7-b");
        System.clearProperty("j7.load");

        loadAsServer(TwoLibraries.class);
        assertTrue(new File(LIB, "j7-a-1.0.jar").isFile());
        assertTrue(new File(LIB, "j7-b-1.0.jar").isFile());
        assertEquals("true", System.getProperty("j7.load"));

        // The next start reuses the downloaded jars.
        assertTrue(repositoryJar("j7-a").delete() && repositoryJar("j7-b").delete());
        System.clearProperty("j7.load");
        loadAsServer(TwoLibraries.class);
        assertEquals("true", System.getProperty("j7.load"));
    }

    @Test
    void missingLibraryThrows() {
        InvocationTargetException ex = assertThrows(InvocationTargetException.class,
                () -> loadAsServer(MissingLibrary.class));
        assertEquals("Dependency does not exist: j7-missing-1.0", ex.getCause().getMessage());
    }

    /**
     * URL.setURLStreamHandlerFactory can be set only once per JVM and throws an Error on a second
     * call, so this test can run only once per JVM. Returning null for other protocols keeps their
     * default handlers.
     */
    @Test
    void droppedDownloadLeavesNoJarBehind() {
        // The "cut" repository sends 100 bytes of the jar, then the connection drops.
        URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("cut") ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) {
                return new URLConnection(url) {
                    @Override
                    public void connect() {}

                    @Override
                    public InputStream getInputStream() {
                        // Yields 100 zero bytes, then an IOException on the next read.
                        return new SequenceInputStream(new ByteArrayInputStream(new byte[100]), new InputStream() {
                            @Override
                            public int read() throws IOException {
                                throw new IOException("Connection reset");
                            }
                        });
                    }
                };
            }
        });
        InvocationTargetException ex = assertThrows(InvocationTargetException.class,
                () -> loadAsServer(CutLibrary.class));
        assertEquals("Dependency does not exist: j7-cut-1.0", ex.getCause().getMessage());
        // No partial file is left in LIB that a later start could take for a cached jar.
        assertFalse(new File(LIB, "j7-cut-1.0.jar").exists());
    }
}
