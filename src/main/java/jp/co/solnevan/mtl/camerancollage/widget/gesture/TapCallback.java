package jp.co.solnevan.mtl.camerancollage.widget.gesture;

import android.view.MotionEvent;

/**
 * シングルタップ・ダブルタップ・ロングプレスのコールバック。
 * 
 */
public interface TapCallback {

    /**
     * ダブルタップ。
     */
    void onDoubleTap(MotionEvent e);

    /**
     * ロングプレス。
     */
    void onLongPress(MotionEvent e);

    /**
     * シングルタップ。
     */
    void onSingleTap(MotionEvent e);

}
