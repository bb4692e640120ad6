/*
 * Draws a trimming shape bitmap as a half-transparent overlay that starts out selected and is
 * placed by its center, rotation, scale and position; drawTrimImage draws the same shape through
 * the superclass drawing with a full-opacity anti-aliased paint.
 */
package jp.co.solnevan.mtl.camerancollage.collage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class TrimObject extends ImageObject {

    public static final int DEFAULT_WIDTH = 120;
    public static final int DEFAULT_HEIGHT = 120;

    private Paint mPaint = new Paint();

    public TrimObject(float centerX, float centerY, Bitmap trimImage) {
        super(centerX, centerY, DEFAULT_WIDTH, DEFAULT_HEIGHT, trimImage, 1, "");

        // Alpha 128 of 255 makes the overlay about half transparent, so the photo below stays
        // visible.
        mPaint.setAlpha(128);
        mIsSelected = true;
    }

    @Override
    public void draw(Canvas canvas) {
        // The matrix is rebuilt on each draw: the scaled center goes to the origin, the bitmap is
        // rotated around it and scaled, and it is then moved to mX, mY.
        mMatrix.reset();
        float cx = mCenterX / mBitmapScaleX;
        float cy = mCenterY / mBitmapScaleY;
        mMatrix.preTranslate(-cx, -cy);
        mMatrix.postRotate(mRotation);
        mMatrix.postScale(mScaleX * mBitmapScaleX, mScaleY * mBitmapScaleY);
        mMatrix.postTranslate(mX, mY);

        canvas.drawBitmap(mBitmap, mMatrix, mPaint);
    }

    public void drawTrimImage(Canvas canvas) {
        // The half-transparent paint is swapped out only around the superclass draw and then put
        // back, so later draw calls are still translucent.
        Paint paint = mPaint;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        super.draw(canvas);
        mPaint = null;
        mPaint = paint;
    }

    @Override
    protected float getSelectPathBoundsOffset() {
        return 16f;
    }

    @Override
    protected int getSelectPathColor() {
        return 0xff999999;
    }

    @Override
    protected float getSelectPathStrokeWidth() {
        return 4f;
    }
}
