package net.dalneza.error;

import net.dalneza.DebugConfig;

/**
 * A response whose status the response handler did not accept. Outside debug mode the message
 * leaves out the url's query.
 */
public class HttpStatusException extends CacheException {

    private static final long serialVersionUID = 1L;

    public HttpStatusException(String url, int statusCode, String reasonPhrase) {
        super("HTTP " + statusCode + " " + reasonPhrase + ": " + shownUrl(url));
    }

    private static String shownUrl(String url) {
        int qPos = url == null ? -1 : url.indexOf('?');
        return DebugConfig.isEnabled() || qPos < 0 ? url : url.substring(0, qPos);
    }
}
