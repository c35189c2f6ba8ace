/*
 * Exercises the library from inside a plugin, reading every input from system properties that
 * ExampleServer sets before the plugin loads. enable() turns a duration into ticks, then starts a
 * webhook POST and an API GET. Both calls return at once, and their answers are logged later from
 * a callback on another thread.
 */
package xyz.selrarel.example;

import java.util.Collections;
import java.util.Map;

import xyz.selrarel.Webhook;
import xyz.selrarel.core.command.TickDuration;
import xyz.selrarel.core.maven.MavenLibrary;
import xyz.selrarel.core.maven.MavenPlugin;
import xyz.selrarel.core.web.Http;
import xyz.selrarel.core.web.Response;
import xyz.selrarel.embed.Embed;

/**
 * An example plugin: its libraries come from Maven Central, and enable() uses the rest of the
 * library with the values that ExampleServer hands on as system properties.
 */
@MavenLibrary(group = "javax.inject", artifact = "javax.inject", version = "1")
@MavenLibrary(group = "com.google.code.findbugs", artifact = "jsr305", version = "3.0.2")
public class ExamplePlugin extends MavenPlugin {

    @Override
    protected void load() {
        getLogger().info("load() ran");
    }

    @Override
    protected void enable() {
        String duration = System.getProperty("example.duration");
        // If parsing fails for any reason, including an unset property, the error is only logged
        // and enable() still goes on to both requests.
        try {
            // For example, "1h30m" gives 108000 ticks.
            getLogger().info(duration + " is " + TickDuration.parse(duration).toTicks() + " ticks");
        } catch (Exception ex) {
            getLogger().info("Could not parse duration '" + duration + "': " + ex.getMessage());
        }

        Webhook webhook = new Webhook(System.getProperty("example.message"),
                new Embed("ExamplePlugin", "Sent when the plugin was enabled."));
        // The whole JSON payload travels as the single multipart field payload_json.
        Map<String, String> form = Collections.singletonMap("payload_json", webhook.toString());
        Http.asyncPostCallback(this, System.getProperty("example.webhook"), form,
                answer -> getLogger().info("Webhook answered: " + answer));

        Http.asyncGetCallback(this, System.getProperty("example.api"), Collections.singletonMap("player", "Steve"),
                answer -> getLogger().info("API answered: " + new Response(answer).getMCMessage()));
    }

    @Override
    protected void disable() {
        getLogger().info("disable() ran");
    }
}
