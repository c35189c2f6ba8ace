/*
 * A base plugin that loads the MavenLibrary jars of its runtime class in onLoad before calling the
 * load hook. The final lifecycle methods route to the overridable load, enable and disable hooks.
 */
package xyz.selrarel.core.maven;

import org.bukkit.plugin.java.JavaPlugin;

public class MavenPlugin extends JavaPlugin {

    protected void load() {}
    protected void enable() {}
    protected void disable() {}

    public final void onLoad() {
        MavenLoader.loadAll(getClass());
        load();
    }

    public final void onEnable() {
        enable();
    }

    public final void onDisable() {
        disable();
    }

}
