package jp.co.solnevan.mtl.camerancollage.util;

/**
 * The app's wrapper for analytics events; no analytics service is linked, so events are only
 * written to the debug log.
 */
public class GaEventSender {
    private static final String TAG = GaEventSender.class.getSimpleName();

    private GaEventSender() {
    }

    public static void sendEvent(String category, String action, String label, Long value) {
        NoOpLogger.logDebug(TAG, category + "/" + action + "/" + label + "/" + value);
    }
}
