/*
 * Sets up how a report form goes over HTTP: the constructor URL-encodes the fields once as a UTF-8
 * form body, createRequest puts that body in a POST that asks for gzip, getStream unwraps a gzip
 * response into a buffered stream, and isSuccessful accepts only status 200. Checked exceptions
 * leave the constructor and getStream unchecked through sneakyThrow.
 */
package app.crash.report;

import net.dalneza.error.CacheException;
import net.dalneza.ResponseHandler;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;

public class FormRequestHandler implements ResponseHandler {
    /**
     * a {@link HttpEntity} that contains form data.
     */
    protected HttpEntity formEntity;

    /**
     * A null or empty map leaves formEntity null, so the POST is sent with no body.
     */
    public FormRequestHandler(final Map<String, String> params) {
        if (null == params || params.isEmpty()) {
            this.formEntity = null;
        } else {
            List<NameValuePair> nvPairs = new ArrayList<NameValuePair>();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                nvPairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
            }
            try {
                this.formEntity = new UrlEncodedFormEntity(nvPairs, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw sneakyThrow(new CacheException(e));
            }
        }
    }

    @Override
    public InputStream getStream(HttpResponse response) {
        Header header = response.getFirstHeader("Content-Encoding");
        // Gzip is recognised from the Content-Encoding header, ignoring case, to match the
        // Accept-Encoding that createRequest sends.
        boolean isGzipped = header != null && header.getValue().equalsIgnoreCase("gzip");
        InputStream inputStream = null;
        try {
            inputStream = response.getEntity().getContent();
            if (isGzipped) {
                inputStream = new GZIPInputStream(inputStream);
            }
            return new BufferedInputStream(inputStream, 8192);
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public HttpUriRequest createRequest(String sourceUrl) {
        HttpPost postRequest = new HttpPost(sourceUrl);
        if (null != formEntity) {
            postRequest.setEntity(formEntity);
        }
        postRequest.addHeader("Accept-Encoding", "gzip");
        return postRequest;
    }

    @Override
    public boolean isSuccessful(StatusLine statusLine) {
        // Any other code, including other 2xx codes such as 204, counts as failure.
        return statusLine.getStatusCode() == HttpStatus.SC_OK;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the checked throwable is rethrown unchanged while the
        // compiler sees none; the RuntimeException return type only lets callers write throw
        // sneakyThrow(e), and the method never returns.
        throw (T) thrown;
    }
}
