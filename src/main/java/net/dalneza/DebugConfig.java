package net.dalneza;

import android.content.Context;

import net.dalneza.util.NetworkHelper;

/**
 * Whether the library runs in debug mode: set by init from the app's debuggable flag.
 */
public class DebugConfig {

    private static volatile boolean enabled = false;

    private DebugConfig() {
    }

    public static void init(Context context) {
        enabled = NetworkHelper.isDebugEnabled(context);
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
