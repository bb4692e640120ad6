/*
 * Shows one chosen child view only while the layout is pressed, hiding it otherwise, and then lets
 * the parent class handle the touch as usual. setPressVisibleViewId must run after the children
 * are added. Touches pass straight through until a child is found, and also while the layout
 * itself is not visible.
 */
package jp.co.solnevan.mtl.camerancollage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 押している間、指定した子ビューを表示する
 *
 */
public class CCPressOverlayFixLayout extends CCFixLayout {
    private View pressVisibleView = null;
    /**
     * Tracks the press state so that visibility is set only when it actually changes.
     */
    private boolean pressed2;

    public CCPressOverlayFixLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CCPressOverlayFixLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (pressVisibleView == null) { // 設定なければ無効なので素通し
            return super.onTouchEvent(event);
        }
        if (getVisibility() != View.VISIBLE) {// 本体が非表示なら素通し
            return super.onTouchEvent(event);
        }
        boolean change = false;
        // Only down, up, outside and cancel change the state; moves leave it as it is.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!pressed2) {
                    change = true;
                }
                pressed2 = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_CANCEL:
                if (pressed2) {
                    change = true;
                }
                pressed2 = false;
                break;
        }
        if (change) {
            pressVisibleView.setVisibility(pressed2 ? View.VISIBLE : View.GONE);
            invalidate();
        }
        return super.onTouchEvent(event);
    }

    /**
     * Searches direct children only and keeps the first match. An id with no match leaves the
     * previous choice in place.
     */
    public void setPressVisibleViewId(int viewId) {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getId() == viewId) {
                pressVisibleView = child;
                break;
            }
        }
    }
}
