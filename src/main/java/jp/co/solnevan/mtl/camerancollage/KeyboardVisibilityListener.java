/*
 * Infers whether the soft keyboard is showing on each global layout pass, and records the answer
 * in the activity's searchPending flag.
 */
package jp.co.solnevan.mtl.camerancollage;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * キーボード表示判定
 */
class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final PhotoPickerActivity activity;
    private final View view;

    KeyboardVisibilityListener(PhotoPickerActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        view.getWindowVisibleDisplayFrame(r);

        final int rootHeight = view.getRootView().getHeight();
        final int screenHeight = r.bottom - r.top;
        final int heightDiff = rootHeight - screenHeight;
        // The check treats a gap of more than 100 pixels between the root view height and the
        // visible frame as the keyboard. For example, a root of 1920 with a visible frame of 1100
        // gives a gap of 820, so the flag is true.
        activity.searchPending = heightDiff > 100;
    }
}
