/*
 * Pins the exact payload text that Webhook.toString builds, then parses it with Gson to confirm
 * that the escaping round-trips to the original content.
 */
package xyz.selrarel;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.jupiter.api.Test;

import xyz.selrarel.embed.Embed;

class WebhookTest {

    @Test
    void buildsPayloadWithEscapedContentAndEmbeds() {
        String content = "say \"hi\"\nback\\slash";
        // The second embed has an empty description, so only its title appears.
        String payload = new Webhook(content, new Embed("First", "One"), new Embed("Second", "")).toString();

        assertEquals("{\"content\":\"say \\\"hi\\\"\\nback\\\\slash\","
                + "\"embeds\":[{\"title\":\"First\",\"description\":\"One\"},{\"title\":\"Second\"}]}", payload);
        JsonObject json = new JsonParser().parse(payload).getAsJsonObject();
        assertEquals(content, json.get("content").getAsString());
    }

    @Test
    void leavesOutEmptyContent() {
        // Empty content drops the content key, and an empty title drops the title key.
        assertEquals("{\"embeds\":[{\"description\":\"Only\"}]}", new Webhook("", new Embed("", "Only")).toString());
    }
}
