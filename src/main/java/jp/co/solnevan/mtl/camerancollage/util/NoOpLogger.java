package jp.co.solnevan.mtl.camerancollage.util;

/**
 * The app's debug log, silent in this build: every call does nothing.
 */
public class NoOpLogger {

    private NoOpLogger() {
    }

    public static void logDebug(String tag, String message) {
    }

    public static void logInfo(String tag, String message) {
    }

    public static void logError(String tag, String message) {
    }
}
