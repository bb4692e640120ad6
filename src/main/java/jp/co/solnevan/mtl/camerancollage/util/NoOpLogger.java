package jp.co.solnevan.mtl.camerancollage.util;

import android.util.Log;

/**
 * The app's debug log; each call hands the message to android.util.Log at its level.
 */
public class NoOpLogger {

    private NoOpLogger() {
    }

    public static void logDebug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void logInfo(String tag, String message) {
        Log.i(tag, message);
    }

    public static void logError(String tag, String message) {
        Log.e(tag, message);
    }
}
