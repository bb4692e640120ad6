package jp.co.solnevan.mtl.camerancollage.widget;

import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

/**
 * App-wide guard against double taps, and release of a screen's view tree when it is destroyed.
 */
public class ClickGuard {
    /** Minimum time between two accepted clicks, in milliseconds. */
    private static final long CLICK_INTERVAL = 500;

    private static long lastClickTime = 0;

    private ClickGuard() {
    }

    /**
     * Returns true and starts a new interval when no click was accepted within the last
     * CLICK_INTERVAL milliseconds; returns false otherwise.
     */
    public static synchronized boolean canClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < CLICK_INTERVAL) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    /**
     * Walks the tree under view, dropping click listeners and drawables so that a destroyed
     * screen takes no more clicks and keeps no bitmaps alive. A null view is ignored.
     */
    public static void release(View view) {
        if (view == null) {
            return;
        }
        if (!(view instanceof AdapterView)) {
            view.setOnClickListener(null);
        }
        view.setOnTouchListener(null);
        view.setBackgroundDrawable(null);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(null);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                release(group.getChildAt(i));
            }
        }
    }
}
