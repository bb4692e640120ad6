/*
 * Turns GestureDetector callbacks into calls on the owning TapGestureHandler's TapCallback,
 * skipping each call when the callback is null. It uses the owner's doubleTapArmed flag to decide
 * whether a double tap is reported. Every boolean callback returns true. A single tap is reported
 * only after the detector confirms that no second tap followed.
 */
package jp.co.solnevan.mtl.camerancollage.widget.gesture;

import android.support.v4.view.MotionEventCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * タップ・ダブルタップ・ロングプレスを取り扱う。
 * 
 */
class TapGestureListener extends GestureDetector.SimpleOnGestureListener {

    final TapGestureHandler owner;

    TapGestureListener(TapGestureHandler handler) {
        super();
        this.owner = handler;
    }

    /**
     * ダブルタップ。
     */
    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // Nothing is reported here. The report is left to onDoubleTapEvent so the callback fires
        // when the second touch is released, not when it goes down.
        return true;
    }

    /**
     * ロングプレス。
     */
    @Override
    public void onLongPress(MotionEvent e) {
        owner.doubleTapArmed = false;
        if (owner.callback != null) {
            owner.callback.onLongPress(e);
        }
    }

    /**
     * シングルタップ。
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (owner.callback != null) {
            owner.callback.onSingleTap(e);
        }
        return true;
    }

    /**
     * シングルタップのアップ。
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        owner.doubleTapArmed = false;
        return true;
    }

    /**
     * シングルタップのダウン。
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    /**
     * シングルタップのプレス。
     */
    @Override
    public void onShowPress(MotionEvent e) {
        owner.doubleTapArmed = false;
    }

    /**
     * フリング。
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return true;
    }

    /**
     * スクロール。
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return true;
    }

    /**
     * ダブルタップして指を離した際のイベント。
     */
    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        // The detector calls this for the down, any moves and the up of a double tap's second
        // touch. The down arms the flag. The up reports only if a show-press or long-press has not
        // cleared it, so holding the second press cancels the double tap.
        int action = MotionEventCompat.getActionMasked(e);
        if (action == MotionEvent.ACTION_DOWN) {
            owner.doubleTapArmed = true;
        } else if (action == MotionEvent.ACTION_UP) {
            if (owner.doubleTapArmed) {
                if (owner.callback != null) {
                    owner.callback.onDoubleTap(e);
                }
            }
        }
        return true;
    }

}
