/*
 * Wraps an Android GestureDetector so a caller passes raw MotionEvents to handleTouch and gets
 * single-tap, long-press and double-tap calls on its TapCallback. TapGestureListener reads and
 * writes the package-private callback and doubleTapArmed fields directly.
 */
package jp.co.solnevan.mtl.camerancollage.widget.gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * タップ・ダブルタップ・ロングタップを GestureDetector で認識する。
 * 
 */
public class TapGestureHandler {

    private GestureDetector detector;

    private GestureDetector.SimpleOnGestureListener gestureListener = new TapGestureListener(this);

    TapCallback callback;
    /**
     * The down of a double tap's second touch sets this. onShowPress, onLongPress and
     * onSingleTapUp reset it, so the up reports a double tap only if none of those came in
     * between.
     */
    boolean doubleTapArmed;

    public TapGestureHandler(Context context, TapCallback callback) {
        // This works because the field initializer has already set gestureListener before the
        // constructor body runs.
        detector = new GestureDetector(context, gestureListener);
        this.callback = callback;
        doubleTapArmed = false;
    }

    /**
     * MotionEvent のハンドリングの開始。
     */
    public boolean handleTouch(MotionEvent event) {
        return detector.onTouchEvent(event);
    }

}
