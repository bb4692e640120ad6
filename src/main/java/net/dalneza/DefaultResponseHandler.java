/*
 * Builds GET requests that accept gzip, counts only status 200 as success, and returns the
 * response body as a buffered stream. The body is unpacked when the server marks it as
 * gzip-encoded.
 */
package net.dalneza;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

public class DefaultResponseHandler implements ResponseHandler {


    @Override
    public InputStream getStream(HttpResponse response) {

        try {
            boolean gzipEnabled = false;
            Header contentEncoding = response.getFirstHeader("Content-Encoding");

            // The whole header value must equal gzip, ignoring case, so a list value such as
            // "gzip, deflate" is read as plain content.
            if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
                gzipEnabled = true;
            }

            HttpEntity e = response.getEntity();
            InputStream in = gzipEnabled ? new GZIPInputStream(e.getContent()) : e.getContent();
            return new BufferedInputStream(in, 8192);
        } catch (IOException e) {
            // The IOException is rethrown unchecked because the interface method declares no
            // checked exceptions.
            throw sneakyThrow(e);
        }
    }

    @Override
    public HttpUriRequest createRequest(String url) {

        HttpUriRequest request = new HttpGet(url);
        request.addHeader("Accept-Encoding", "gzip");
        return request;
    }

    @Override
    public boolean isSuccessful(StatusLine status) {

        // Any other code, including 204 or 304, counts as failure.
        return status.getStatusCode() == 200;
    }

    /**
     * Rethrows the given throwable without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
