/*
 * Holds a title and a description and renders them, escaped, as one JSON object for a webhook's
 * embeds list.
 */
package xyz.selrarel.embed;

import java.util.ArrayList;
import java.util.List;

import xyz.selrarel.Javacord;

public class Embed {
    private final String title;
    private final String description;

    public Embed(String title, String description) {
        this.title = title;
        this.description = description;
    }

    public String toJSON() {
        List<String> json = new ArrayList<>();
        // Empty values are left out, as Webhook does with its content.
        if (!"".equals(title)) {
            json.add(String.format("\"title\":\"%s\"", Javacord.escapeQuote(title)));
        }
        if (!"".equals(description)) {
            json.add(String.format("\"description\":\"%s\"", Javacord.escapeQuote(description)));
        }

        // When both values are empty the result is {}, and ("Second", "") gives
        // {"title":"Second"}, as WebhookTest expects.
        return "{" + String.join(",", json) + "}";
    }
}
