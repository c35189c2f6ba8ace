/*
 * Streams a multipart/form-data POST over one HttpURLConnection. The constructor opens the
 * connection and its output stream, each addFormField writes one part, and finish writes the
 * closing boundary and reads the answer through Http.read. Calls must come in that order, and one
 * object serves exactly one request.
 */
package xyz.selrarel.core.web;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

/**
 * One multipart/form-data POST: open it, add the fields, then finish to read the answer.
 */
public class MultipartUtility
{
    private static final String CRLF = "\r\n";

    private final String boundary = "----selrarel" + System.nanoTime();
    private final String charset;
    private final HttpURLConnection http;
    private final Writer body;

    public MultipartUtility(String requestURL, String charset) throws IOException
    {
        this.charset = charset;
        http = (HttpURLConnection)new URL(requestURL).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setUseCaches(false);
        http.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        // getOutputStream starts the request, so every header has to be set above this line.
        body = new OutputStreamWriter(http.getOutputStream(), charset);
    }

    public void addFormField(String name, String value) throws IOException
    {
        body.write("--" + boundary + CRLF);
        body.write("Content-Disposition: form-data; name=\"" + name + "\"" + CRLF);
        body.write("Content-Type: text/plain; charset=" + charset + CRLF);
        body.write(CRLF);
        body.write(value + CRLF);
    }

    /**
     * Error statuses surface as an IOException, and lines of the answer are joined, as for GET.
     */
    public String finish() throws IOException
    {
        body.write("--" + boundary + "--" + CRLF);
        // Closing the writer flushes the body; Http.read then takes the status and the answer.
        body.close();

        return Http.read(http, Charset.forName(charset));
    }
}
