/*
 * Sends GET or POST requests with string form data, either synchronously through HTTP or on a
 * Bukkit async task whose failures are only logged as warnings. GET encodes the map into a query
 * string and reads the body with read; POST builds a multipart form through MultipartUtility and
 * returns its finish result. The callback variants pass the response body to an ICallback on the
 * async thread and skip the callback when the request fails.
 */
package xyz.selrarel.core.web;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.StringJoiner;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Http
{
    /**
     * Stays null when the scheduler lookup fails; the synchronous HTTP method does not use it.
     */
    private static BukkitScheduler schedule = null;
    private static final Logger logger = Logger.getLogger("Minecraft");

    static {
        try {
            schedule = Bukkit.getScheduler();
        }
        catch (Exception ex) {
            logger.warning("Could not get scheduler. Is this running outside Minecraft?");
        }
    }
    
    public static void asyncGet(Plugin plugin, String url, Map<String, String> data) {
        schedule.runTaskAsynchronously(plugin, () -> {
            try { HTTP(url, Method.GET, data); }
            catch (Exception ex) {
                logger.warning("GET request failed. (" + url + ")");
            }
        });
    }
    public static void asyncGetCallback(Plugin plugin, String url, Map<String, String> data, ICallback callback) {
        schedule.runTaskAsynchronously(plugin, () -> {
            try {
                String result = HTTP(url, Method.GET, data);
                // The callback runs on the async worker thread, so it should not touch Bukkit
                // state that must be used on the main thread. An exception thrown by the callback
                // is logged as a failed request.
                callback.invoke(result);
            }
            catch (Exception ex) {
                logger.warning("GET request failed. (" + url + ")");
            }
        });
    }

    public static void asyncPost(Plugin plugin, String url, Map<String, String> data) {
        schedule.runTaskAsynchronously(plugin, () -> {
            try { HTTP(url, Method.POST, data); }
            catch (Exception ex) {
                logger.warning("POST request failed. (" + url + ")");
            }
        });
    }
    public static void asyncPostCallback(Plugin plugin, String url, Map<String, String> data, ICallback callback) {
        schedule.runTaskAsynchronously(plugin, () -> {
            try {
                String result = HTTP(url, Method.POST, data);
                callback.invoke(result);
            }
            catch (Exception ex) {
                logger.warning("POST request failed. (" + url + ")");
            }
        });
    }

    /**
     * Chooses, inside HTTP, between the multipart POST path and the query-string GET path.
     */
    public enum Method { GET, POST }

    public static String HTTP(String endpoint, Method method, Map<String, String> data) throws Exception
    {
        if (method == Method.POST) {
            MultipartUtility request = new MultipartUtility(endpoint, "utf-8");
            
            // Each map entry becomes one form field, added in the map's iteration order.
            for (String key : data.keySet()) {
                request.addFormField(key, data.get(key));
            }
            
            return request.finish();
        }
        else {
            StringJoiner sj = new StringJoiner("&");
            // Keys and values are URL-encoded as UTF-8; for example, {"q": "a b"} becomes "q=a+b".
            for(Map.Entry<String,String> entry : data.entrySet())
                sj.add(URLEncoder.encode(entry.getKey(), "UTF-8") + "="
                    + URLEncoder.encode(entry.getValue(), "UTF-8"));
    
            // The "?" is appended in every case, so an empty map gives a URL that ends in "?".
            endpoint += "?" + sj.toString();
    
            URL url = new URL(endpoint);
            HttpURLConnection http = (HttpURLConnection)url.openConnection();
            // The response body is decoded with the platform default charset, not with UTF-8.
            return read(http, Charset.defaultCharset());
        }
    }

    /**
     * Reads the answer of GET and POST alike, and disconnects even when reading fails.
     */
    static String read(HttpURLConnection http, Charset charset) throws IOException
    {
        StringBuilder result = new StringBuilder();
        
        try (BufferedReader in = new BufferedReader(new InputStreamReader(http.getInputStream(), charset))) {
            String inputLine;
            while ((inputLine = in.readLine()) != null) {
                // readLine strips line terminators, so a multi-line body comes back joined with no
                // newlines.
                result.append(inputLine);
            }
        }
        finally {
            http.disconnect();
        }
        return result.toString();
    }
}
