/*
 * Builds a JSON payload with an optional "content" string and an optional "embeds" array. Each
 * embed serializes itself through toJSON, and the content text goes through escapeQuote before it
 * is quoted.
 */
package xyz.selrarel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import xyz.selrarel.embed.Embed;

public class Webhook {
    private final String content;
    private final List<Embed> embeds;

    public Webhook(String content, Embed... embeds) {
        this.content = content;
        this.embeds = Arrays.asList(embeds);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("{");
        
        // Fields are collected first and then joined with commas, so a skipped field leaves no
        // stray comma. With empty content and no embeds the result is "{}".
        List<String> json = new ArrayList<>();
        // "content"
        if (!"".equals(content)) {
            json.add(String.format("\"content\":\"%s\"", Javacord.escapeQuote(content)));
        }
        // "embeds"
        if (embeds.size() > 0) {
            json.add(String.format("\"embeds\":[%s]", embeds.stream().map(Embed::toJSON).collect(Collectors.joining(","))));
        }

        builder.append(String.join(",", json));
        
        return builder.append("}").toString();
    }


}
