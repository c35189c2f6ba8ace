/*
 * Runs Http against an in-process HttpServer on a free loopback port. The /echo handler runs on
 * the server's thread, stores the last request's query, content type and body in volatile static
 * fields, and answers with two lines. /missing has no context, so the server answers it with 404.
 * Tests compare Http's results and callback arguments with that answer and inspect what the
 * handler stored.
 */
package xyz.selrarel.core.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import xyz.selrarel.core.CoreUtils;
import xyz.selrarel.core.maven.MavenPlugin;

class HttpTest {
    private static HttpServer server;
    private static String echo, missing;
    // The last request to /echo: its query, content type and body.
    private static volatile String query, contentType, body;
    /**
     * LinkedHashMap keeps insertion order, which the query and part-order assertions depend on.
     */
    private static final Map<String, String> FIELDS = new LinkedHashMap<>();

    @BeforeAll
    static void startServer() throws IOException {
        FIELDS.put("name", "a b");
        FIELDS.put("payload_json", "{\"content\":\"hi\"}");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", exchange -> {
            query = exchange.getRequestURI().getRawQuery();
            contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] answer = ("answer to " + exchange.getRequestMethod() + "\nline two").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        echo = "http://127.0.0.1:" + server.getAddress().getPort() + "/echo";
        missing = echo.replace("/echo", "/missing");
    }

    @AfterAll
    static void stopServer() {
        server.stop(0);
    }

    @Test
    void getSendsEncodedQueryAndReturnsBody() throws Exception {
        // The two answer lines come back joined with no separator, so "line two" follows "GET"
        // directly.
        assertEquals("answer to GETline two", Http.HTTP(echo, Http.Method.GET, FIELDS));
        // In URL encoding a space becomes +, and braces, quotes and the colon become %XX escapes.
        assertEquals("name=a+b&payload_json=%7B%22content%22%3A%22hi%22%7D", query);
    }

    @Test
    void postSendsMultipartFieldsAndReturnsBody() throws Exception {
        assertEquals("answer to POSTline two", Http.HTTP(echo, Http.Method.POST, FIELDS));

        assertTrue(contentType.startsWith("multipart/form-data; boundary="));
        // Splitting on the delimiter gives the empty preamble, the two parts and the closing
        // "--\r\n", hence a length of 4.
        String[] parts = body.split("--" + contentType.substring("multipart/form-data; boundary=".length()));
        assertEquals(4, parts.length);
        assertTrue(parts[1].startsWith("\r\nContent-Disposition: form-data; name=\"name\"\r\n"));
        // Each part ends with the blank line after its headers, then the value and a CRLF.
        assertTrue(parts[1].endsWith("\r\n\r\na b\r\n"));
        assertTrue(parts[2].startsWith("\r\nContent-Disposition: form-data; name=\"payload_json\"\r\n"));
        assertTrue(parts[2].endsWith("\r\n\r\n{\"content\":\"hi\"}\r\n"));
        assertEquals("--\r\n", parts[3]);
    }

    @Test
    void errorStatusThrows() {
        assertThrows(IOException.class, () -> Http.HTTP(missing, Http.Method.GET, Map.of()));
        assertThrows(IOException.class, () -> Http.HTTP(missing, Http.Method.POST, FIELDS));
    }

    @Test
    void callbacksGetBodyOnAnotherThread() throws Exception {
        CompletableFuture<String> posted = new CompletableFuture<>();
        CompletableFuture<String> got = new CompletableFuture<>();
        // Recorded so that a callback run on the test thread completes with the marker "test
        // thread" instead of the answer and fails the equality check.
        Thread test = Thread.currentThread();

        // A plain new MavenPlugin() serves as owner of the request; it is never loaded or enabled.
        Http.asyncPostCallback(new MavenPlugin(), echo, FIELDS,
                answer -> posted.complete(Thread.currentThread() == test ? "test thread" : answer));
        Http.asyncGetCallback(new MavenPlugin(), echo, FIELDS,
                answer -> got.complete(Thread.currentThread() == test ? "test thread" : answer));
        // get with a timeout makes a callback that never runs fail the test instead of hanging it.
        assertEquals("answer to POSTline two", posted.get(10, TimeUnit.SECONDS));
        assertEquals("answer to GETline two", got.get(10, TimeUnit.SECONDS));
    }

    @Test
    void failedRequestIsLoggedAndSkipsCallback() throws Exception {
        CountDownLatch logged = new CountDownLatch(1);
        Handler handler = new Handler() {
            public void publish(LogRecord record) {
                // Only the exact failure message for this URL counts, so other log lines do not
                // release the latch.
                if (("GET request failed. (" + missing + ")").equals(record.getMessage())) {
                    logged.countDown();
                }
            }
            public void flush() {}
            public void close() {}
        };
        // Http logs to the logger that CoreUtils shares.
        CoreUtils.getLogger().addHandler(handler);
        try {
            CompletableFuture<String> called = new CompletableFuture<>();
            Http.asyncGetCallback(new MavenPlugin(), missing, Map.of(), called::complete);
            // Waiting for the log line first means the request has finished before called is
            // checked.
            assertTrue(logged.await(10, TimeUnit.SECONDS));
            assertFalse(called.isDone());
        } finally {
            // Removed in finally so that the handler does not outlive this test on the shared
            // logger.
            CoreUtils.getLogger().removeHandler(handler);
        }
    }

    @Test
    void coreUtilsSharesTheServerScheduler() {
        // assertSame requires the very instance that Bukkit returns, not merely an equal one.
        assertSame(Bukkit.getScheduler(), CoreUtils.getSchedule());
    }
}
