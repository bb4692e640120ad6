package jp.co.solnevan.mtl.camerancollage.util;

import java.util.Map;

/**
 * The app's wrapper for screen tracking; no tracking service is linked, so events go nowhere.
 */
public class MixpanelTracker {
    private static final MixpanelTracker instance = new MixpanelTracker();

    private MixpanelTracker() {
    }

    public static MixpanelTracker getInstance() {
        return instance;
    }

    public void init() {
    }

    public void track(String event, Map<String, String> properties) {
    }
}
