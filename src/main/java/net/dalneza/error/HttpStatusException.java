package net.dalneza.error;

/**
 * A response whose status the response handler did not accept.
 */
public class HttpStatusException extends CacheException {

    private static final long serialVersionUID = 1L;

    public HttpStatusException(String url, int statusCode, String reasonPhrase) {
        super("HTTP " + statusCode + " " + reasonPhrase + ": " + url);
    }
}
