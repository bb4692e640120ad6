package net.dalneza;

import android.annotation.TargetApi;

/**
 * Creates URL builders that encode parameters as UTF-8.
 */
@TargetApi(4)
public class UrlBuilderFactory {

    /**
     * Start building a url with parameters - for GET-requests.
     */
    public static UrlBuilder newBuilder(String baseUrl) {

        // UTF-8 is always present on Java, so add should never hit its encoding error here.
        return new UrlBuilder(baseUrl, "UTF-8");
    }
}
