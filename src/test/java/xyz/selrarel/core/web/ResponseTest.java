/*
 * Checks how Response reads a status and message from a JSON object or a one-element array, and
 * how it colours the message green or red, both in the legacy chat string and in the component
 * form.
 */
package xyz.selrarel.core.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.bukkit.ChatColor;
import org.junit.jupiter.api.Test;

class ResponseTest {

    @Test
    void trueStatusIsGreen() {
        Response response = new Response("{\"status\":true,\"message\":\"ok\"}");

        assertTrue(response.getStatus());
        assertEquals("ok", response.getMessage());
        assertEquals(ChatColor.GREEN + "ok", response.getMCMessage());
        // The colour sits on the first extra component, not on the root component.
        assertEquals(net.md_5.bungee.api.ChatColor.GREEN, response.getMCJSON().getExtra().get(0).getColor());
    }

    @Test
    void falseStatusIsRed() {
        JsonArray array = new JsonParser().parse("[{\"status\":false,\"message\":\"no\"}]").getAsJsonArray();
        Response response = new Response(array);

        assertEquals(ChatColor.RED + "no", response.getMCMessage());
        assertEquals(net.md_5.bungee.api.ChatColor.RED, response.getMCJSON().getExtra().get(0).getColor());
    }

    @Test
    void textThatIsNotJsonLeavesFieldsNull() {
        // Text that is not JSON does not throw; both getters return null.
        Response response = new Response("Internal Server Error");

        assertNull(response.getStatus());
        assertNull(response.getMessage());
    }
}
