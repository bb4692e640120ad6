// Stand-in for an unknown outside startup hook attached to an activity; does nothing.
package com.sec;

import android.app.Activity;

public class StartupHook {
    public static void attach(Activity activity) {}
}
