/*
 * Hides ShareFragment's soft keyboard whenever a view it is attached to is touched, and returns
 * false so the touch still reaches that view's own click and scroll handling.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.view.MotionEvent;
import android.view.View;

class ShareFragmentTouchListener implements View.OnTouchListener {

    final ShareFragment fragment;

    ShareFragmentTouchListener(ShareFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        fragment.hideKeyboard();
        // Do not consume the event.
        return false;
    }

}
