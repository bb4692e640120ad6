/*
 * Base View laid out in 720-wide design units. Layout attributes supply its target size, position,
 * background and press tint, all scaled by display width divided by 720. Subclasses read the
 * protected scale, targetWidth and targetHeight to size their own drawing. onMeasure reports the
 * scaled target size. onTouchEvent tints the background while pressed, but only when a tint color
 * was set and the view is enabled.
 */
package jp.co.solnevan.mtl.camerancollage.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import jp.co.solnevan.mtl.camerancollage.Styleable;

public class CCView extends View implements ScaledPositionProvider {
    /**
     * For example, this is 1 on a 720-wide display and 2 on a 1440-wide one.
     */
    protected float scale = 1;
    /**
     * Size in design units; -1 means this dimension follows the display.
     */
    protected int targetWidth = 0;
    protected int targetHeight = 0;
    private int targetPosX = 0;
    private int targetPosY = 0;
    private float scaledPosX;
    private float scaledPosY;
    private PorterDuffColorFilter colorFilter;
    private boolean pressed;

    public CCView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CCView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        int w = getResources().getDisplayMetrics().widthPixels;
        scale = w / 720f;

        TypedArray ta = context.obtainStyledAttributes(attrs, Styleable.CCWidget);
        // Defaults of -1 mark that no target size was given.
        targetWidth = ta.getInteger(Styleable.CCWidget_target_width, -1);
        targetHeight = ta.getInteger(Styleable.CCWidget_target_height, -1);
        targetPosX = ta.getInteger(Styleable.CCWidget_x, 0);
        targetPosY = ta.getInteger(Styleable.CCWidget_y, 0);
        scaledPosX = targetPosX * scale;
        scaledPosY = targetPosY * scale;
        int bg = ta.getResourceId(Styleable.CCWidget_background, 0);
        int c = ta.getColor(Styleable.CCWidget_press_tint_color, 0);
        ta.recycle();

        // Displays narrower than 720 decode the background with inSampleSize 2, halving width and
        // height. Wider displays load the resource directly.
        if (bg > 0) {
            if (w >= 720) {
                setBackgroundResource(bg);
            } else {
                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inSampleSize = 2;
                Bitmap bmp = BitmapFactory.decodeResource(getResources(), bg, opt);
                // If decoding fails, the view keeps no background and the tint is skipped.
                if (bmp != null) {
                    setBg(bmp);
                }
            }
        }
        colorFilter = null;
        // Color 0 leaves colorFilter null, which turns the press effect off.
        if (c != 0) {
            colorFilter = new PorterDuffColorFilter(c, PorterDuff.Mode.SRC_ATOP);
        }
    }

    @SuppressLint("NewApi")
    private void setBg(Bitmap bmp) {
        // Jelly Bean added setBackground, so earlier versions need the deprecated method.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            setBackgroundDrawable(new BitmapDrawable(bmp));
        } else {
            setBackground(new BitmapDrawable(getResources(), bmp));
        }
    }

    @Override
    public float getScaledPosX() {
        return scaledPosX;
    }

    @Override
    public float getScaledPosY() {
        return scaledPosY;
    }

    public int getTargetHeight() {
        return targetHeight;
    }

    public int getTargetPosX() {
        return targetPosX;
    }

    public int getTargetPosY() {
        return targetPosY;
    }

    public int getTargetWidth() {
        return targetWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure specs are ignored. For example, a target height of 120 on a 1440-wide display
        // measures 240, and -1 measures the full display height.
        int w = targetWidth > -1 ? (int) (targetWidth * scale) : getResources().getDisplayMetrics().widthPixels;
        int h = targetHeight > -1 ? (int) (targetHeight * scale) : getResources().getDisplayMetrics().heightPixels;
        setMeasuredDimension(w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view, or one with no tint, gets only the default handling.
        if (!isEnabled() || colorFilter == null) { // 設定なければ無効なので素通し
            return super.onTouchEvent(event);
        }
        if (getVisibility() != VISIBLE) {// 本体が非表示なら素通し
            return super.onTouchEvent(event);
        }
        boolean change = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!pressed) {
                    change = true;
                }
                pressed = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_CANCEL:
                if (pressed) {
                    change = true;
                }
                pressed = false;
                break;
        }
        // The background is checked because the constructor may have set none.
        if (change && getBackground() != null) {
            if (pressed) {
                getBackground().setColorFilter(colorFilter);
            } else {
                getBackground().setColorFilter(null);
            }
            invalidate();
        }
        return super.onTouchEvent(event);
    }

    /**
     * Applied at the next measure pass.
     */
    public void setTargetHeight(int targetHeight) {
        this.targetHeight = targetHeight;
    }

    /**
     * Recomputes the pixel position so that getScaledPosX stays current.
     */
    public void setTargetPosX(int targetPosX) {
        this.targetPosX = targetPosX;
        scaledPosX = this.targetPosX * scale;
    }

    public void setTargetPosY(int targetPosY) {
        this.targetPosY = targetPosY;
        scaledPosY = this.targetPosY * scale;
    }

    public void setTargetWidth(int targetWidth) {
        this.targetWidth = targetWidth;
    }

}
