// Stand-in for Google Analytics v2 EasyTracker (shrunk names kept); records nothing.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public class EasyTracker {
    private static final EasyTracker sInstance = new EasyTracker();
    private static final Tracker sTracker = new Tracker();

    public static EasyTracker getInstance() {
        return sInstance;
    }

    public static EasyTracker a() {
        return sInstance;
    }

    public static Tracker b() {
        return sTracker;
    }

    public void setContext(Context context) {}

    public void a(Context context) {}

    public void activityStart(Activity activity) {}

    public void a(Activity activity) {}

    public void activityStop(Activity activity) {}

    public void b(Activity activity) {}

    public static class Tracker {
        public void c(String screenName) {}
    }
}
