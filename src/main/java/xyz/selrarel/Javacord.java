/*
 * Escapes text for the JSON strings that Embed builds by hand.
 */
package xyz.selrarel;

public class Javacord {

    /**
     * Escapes backslashes, double quotes and line breaks, so the text can stand inside a JSON
     * string.
     */
    public static String escapeQuote(String text) {
        // Backslashes go first; otherwise the backslashes added by the later replacements would be
        // doubled.
        return text.replace("\\", "\\\\")
                .replace("\"", "\\\"")
                .replace("\n", "\\n")
                .replace("\r", "\\r");
    }
}
