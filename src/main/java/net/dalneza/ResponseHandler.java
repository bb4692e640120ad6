/*
 * Hooks for building the request, judging its status and reading its body.
 */
package net.dalneza;

import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpUriRequest;

public interface ResponseHandler {

    InputStream getStream(HttpResponse response);

    HttpUriRequest createRequest(String url);

    boolean isSuccessful(StatusLine status);
}
