/*
 * Wraps a JSON reply that carries a boolean "status" and a string "message". It accepts the reply
 * as a parsed array, a parsed object or raw text. The message is rendered as chat text, green on
 * success and red on failure.
 */
package xyz.selrarel.core.web;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.logging.Logger;

import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.ChatColor;

public class Response
{
    private JsonObject json;
    private Boolean status;
    private String message;
    private static final Logger log = Logger.getLogger("Minecraft");

    public Response(JsonArray httpResponse)
    {
        // Only the first array element is read; an empty array or a missing field throws.
        this.json = httpResponse.get(0).getAsJsonObject();
        this.setStatus(json.get("status").getAsBoolean());
        this.setMessage(json.get("message").getAsString());
    }

    public Response(JsonObject httpResponse)
    {
        this.json = httpResponse;
        this.setStatus(httpResponse.get("status").getAsBoolean());
        this.setMessage(httpResponse.get("message").getAsString());
    }

    public Response(String rawResponse)
    {
        JsonParser parser = new JsonParser();

        try {
            // Unlike the other constructors, this one logs parse failures instead of throwing
            // them, which leaves json, status and message null. The cast fails when the text is
            // valid JSON but not an object.
            this.json = (JsonObject)parser.parse(rawResponse);
            this.setStatus(json.get("status").getAsBoolean());
            this.setMessage(json.get("message").getAsString());
        }
        catch (Exception ex)
        {
            log.warning("Could not parse JSON result");
        }

    }

    public JsonObject getJson()
    {
        return json;
    }

    public void setJson(JsonObject json)
    {
        this.json = json;
    }

    public Boolean getStatus()
    {
        return status;
    }

    public void setStatus(Boolean status)
    {
        this.status = status;
    }

    public String getMessage()
    {
        return message;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

    @Deprecated
    public String getMCMessage()
    {
        // A null status, such as after a failed parse, throws NullPointerException when it is
        // unboxed.
        if (this.status)
        {
            return ChatColor.GREEN + this.message;
        }
        else
        {
            return ChatColor.RED + this.message;
        }
    }

    public TextComponent getMCJSON()
    {
        ComponentBuilder builder = new ComponentBuilder(this.message);

        if (this.status)
        {
            builder.color(net.md_5.bungee.api.ChatColor.GREEN);
        }
        else
        {
            builder.color(net.md_5.bungee.api.ChatColor.RED);
        }

        // create returns an array of components, which become the extras of a single parent
        // TextComponent.
        return new TextComponent(builder.create());
    }
}
