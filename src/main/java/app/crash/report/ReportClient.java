package app.crash.report;

import net.dalneza.error.CacheException;

import net.dalneza.Base64;
import net.dalneza.DebugConfig;
import net.dalneza.HttpFetcher;
import net.dalneza.StringUtils;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * This class contains methods to send a report.
 *
 */
public final class ReportClient {

    /**
     * Builds an application key from the current time and the application name.
     *
     * @param aApplicationName An application-name is plain-text.
     * @return An application-key
     */
    public static String makeAppKey(final String aApplicationName) throws CacheException {
        // Base64 of UTF-8 "<epoch millis>\n<name>", e.g. "1000\napp" before encoding. The key
        // differs on every call.
        try {
            return Base64.encode((System.currentTimeMillis() + "\n" + aApplicationName).getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new CacheException(e);
        }
    }

    /**
     * Send a report to the server.
     *
     * @param url    A target-url for a report.
     * @param params A report that is a set of report-key and values.
     */
    public static void postReport(String url, Map<String, String> params) {
        try {
            final String applicationName = params.get("appIdText");
            // With no application name, nothing is sent.
            if (StringUtils.isBlank(applicationName)) {
                return;
            }
            // Adds appKey to the caller's map, so it is sent as a form field.
            params.put("appKey", makeAppKey(applicationName));
            if (DebugConfig.isEnabled()) {
                Log.d("r2core", "Send the following params to " + url);
                for (Map.Entry<String, String> e : params.entrySet()) {
                    Log.d("r2core", e.getKey() + ": " + e.getValue());
                }
            }
            final FormRequestHandler handler = new FormRequestHandler(params);
            // Any failure is caught below and logged only in debug mode; nothing here retries the
            // send.
            byte[] result = HttpFetcher.fetchBytes(url, handler);
            if (DebugConfig.isEnabled()) {
                Log.d("r2core", "response: " + new String(result));
            }
        } catch (Exception e) {
            if (DebugConfig.isEnabled()) {
                Log.d("r2core", "Failed to send a report.", e);
            }
        }
    }
}
