package jp.co.solnevan.mtl.camerancollage.util;

import java.util.Map;

/**
 * The app's wrapper for screen tracking; no tracking service is linked, so events are only
 * written to the debug log.
 */
public class MixpanelTracker {
    private static final String TAG = MixpanelTracker.class.getSimpleName();

    private static MixpanelTracker instance;

    private boolean initialized = false;

    private MixpanelTracker() {
    }

    public static synchronized MixpanelTracker getInstance() {
        if (instance == null) {
            instance = new MixpanelTracker();
        }
        return instance;
    }

    public void init() {
        initialized = true;
    }

    /**
     * Records one event; properties may be null.
     */
    public void track(String event, Map<String, String> properties) {
        if (!initialized) {
            return;
        }
        NoOpLogger.logDebug(TAG, event + (properties == null ? "" : " " + properties));
    }
}
