/*
 * Draws a horizontal download progress bar: a background bitmap, with a fill on top made of three
 * slices of a second bitmap (a left cap, a stretched middle and a right cap). The fill's length
 * follows the fraction passed to setProgress. Drawing is done in the bitmaps' own pixel units on a
 * canvas scaled by the inherited scale. Both bitmaps are decoded in the constructor and decoded
 * again when the window regains focus if they are missing or have been recycled.
 */
package jp.co.solnevan.mtl.camerancollage.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import qpmt.afgcx.qbechz.R;

public class CCBrandDownloadIndicator extends CCView {

    private float progress = 0;
    private Bitmap loadingBar, loadingBarBackground;
    private Rect leftCapRect;
    private Rect middleRect;
    private Rect rightCapRect;

    public CCBrandDownloadIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CCBrandDownloadIndicator(Context context,
                                    AttributeSet attrs,
                                    int defStyle) {
        super(context, attrs, defStyle);
        loadBitmaps();
        // Source slices of brand_loading_bar, with exclusive right and bottom edges: left cap
        // columns 0-6, middle 8-20, right cap 22-28, all 16 rows tall.
        leftCapRect = new Rect(0, 0, 7, 16);
        rightCapRect = new Rect(22, 0, 29, 16);
        middleRect = new Rect(8, 0, 21, 16);
    }

    /**
     * Decodes only a bitmap that is null or recycled, so a repeat call does no work while both
     * bitmaps are still valid.
     */
    private void loadBitmaps() {
        if (loadingBar == null || loadingBar.isRecycled()) {
            loadingBar = BitmapFactory.decodeResource(getResources(), R.drawable.brand_loading_bar);
        }

        if (loadingBarBackground == null || loadingBarBackground.isRecycled()) {
            loadingBarBackground = BitmapFactory.decodeResource(getResources(), R.drawable.brand_loading_bar_bg);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        canvas.scale(scale, scale);
        canvas.drawBitmap(loadingBarBackground, 0, 0, null);
        // At a progress of 0.01 or less, only the background is drawn.
        if (progress > 0.01f) {
            float x = 4, y = 4;
            // The left slice starts at 0,0, so its right and bottom give its size, 7 by 16. The
            // right cap is also drawn 7 wide.
            float leftCapWidth = leftCapRect.right;
            float leftCapHeight = leftCapRect.bottom;
            // draw left cap
            canvas.drawBitmap(loadingBar, leftCapRect, new RectF(x, y, x + leftCapWidth, y + leftCapHeight), null);
            // draw right cap
            float barWidth = loadingBarBackground.getWidth();
            // Progress below 0.06 is drawn as 0.06. Example: with a background 200 wide and
            // progress 0.5, the width is 100 minus (4*2 + 7*2 = 22), which leaves 78. The left cap
            // spans 4-11, the middle 11-89 and the right cap 89-96. At progress 1 the bar ends at
            // 196, leaving 4 pixels at the right to match the left padding.
            float fillW = Math.max(progress, 0.06f) * barWidth;
            fillW -= (x * 2 + leftCapWidth * 2); // leave room for padding and both caps
            canvas.drawBitmap(loadingBar, rightCapRect, new RectF(x + leftCapWidth + fillW, y, x + fillW + leftCapWidth + leftCapWidth, y + leftCapHeight), null);
            // draw middle part
            canvas.drawBitmap(loadingBar, middleRect, new RectF(x + leftCapWidth, y, x + leftCapWidth + fillW, y + leftCapHeight), null);
        }
        // Undoes the scale so that it does not carry over to later drawing on the same canvas.
        canvas.restore();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Bitmaps that were recycled while the window had no focus are decoded again here, before
        // onDraw uses them.
        if (hasFocus) loadBitmaps();
    }

    /**
     * Takes the fill as a fraction of the background width, where 1 fills it up to the padding.
     * invalidate only schedules onDraw, so the bar changes on the next frame.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }
}
