/*
 * Appends URL-encoded query parameters to a base URL, choosing '?' or '&' as the separator, and
 * returns the finished string from build.
 */
package net.dalneza;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import net.dalneza.error.CacheException;

public class UrlBuilder {

    private final StringBuilder buffer;
    private final String encoding;
    private boolean firstParam;

    public UrlBuilder(String baseUrl, String encoding) {

        this.buffer = new StringBuilder(100 + baseUrl.length());
        this.buffer.append(baseUrl);
        this.encoding = encoding;
        // A base that already contains '?' gets '&' before its first added parameter, so "a?x=1"
        // plus y=2 gives "a?x=1&y=2".
        this.firstParam = baseUrl.indexOf('?') < 0;
    }

    /**
     * Append url-parameter to stringBuilder and keep a trail of separators.
     */
    public UrlBuilder add(String name, String value) throws CacheException {

        // Names and values are form-encoded in the given charset, so a space becomes '+'. An
        // unsupported charset name throws CacheException at the first add, not in the constructor.
        try {
            if (firstParam) {
                buffer.append('?');
                buffer.append(URLEncoder.encode(name, encoding));
                buffer.append('=');
                buffer.append(URLEncoder.encode(value, encoding));
                firstParam = false;
            } else {
                buffer.append('&');
                buffer.append(URLEncoder.encode(name, encoding));
                buffer.append('=');
                buffer.append(URLEncoder.encode(value, encoding));
            }
            return this;
        } catch (UnsupportedEncodingException e) {
            throw new CacheException("Unsupported encoding: " + this.encoding, e);
        }
    }

    public String build() {

        return buffer.toString();
    }
}
