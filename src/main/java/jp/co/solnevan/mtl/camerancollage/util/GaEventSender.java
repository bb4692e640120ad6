package jp.co.solnevan.mtl.camerancollage.util;

/**
 * The app's wrapper for analytics events; no analytics service is linked, so events go nowhere.
 */
public class GaEventSender {

    private GaEventSender() {
    }

    public static void sendEvent(String category, String action, String label, Long value) {
    }
}
