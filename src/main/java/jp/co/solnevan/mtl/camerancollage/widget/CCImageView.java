/*
 * An ImageView sized and positioned from custom layout attributes given in units of a
 * 720-pixel-wide design, multiplied by screen width / 720. It can act as loader callbacks:
 * onCreateLoader builds a BitmapLoader from a Bundle's "url" and "cache_file_path", and the
 * finished bitmap goes through showBitmap into the view. When a press tint colour is set, touching
 * applies it to the drawable as a SRC_ATOP filter and removes it on release. Scaled positions are
 * available through the ScaledPositionProvider getters.
 */
package jp.co.solnevan.mtl.camerancollage.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import jp.co.solnevan.mtl.camerancollage.Styleable;
import jp.co.solnevan.mtl.camerancollage.loader.BitmapLoader;

public class CCImageView extends ImageView
  implements LoaderManager.LoaderCallbacks, ScaledPositionProvider {
	protected float scale = 1.0F;
    private PorterDuffColorFilter colorFilter;
	private float scaledPosX;
    private float scaledPosY;
    private int targetHeight;
    private int targetPosX;
    private int targetPosY;
    private int targetWidth;
    private boolean pressed;

    public CCImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CCImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        this.targetWidth = 0;
        this.targetHeight = 0;
        this.targetPosX = 0;
        this.targetPosY = 0;
        // This is the design-to-screen factor. For example, a 1080-pixel-wide screen gives 1.5, so
        // a target width of 200 measures as 300 pixels.
        this.scale = (this.getResources().getDisplayMetrics().widthPixels / 720.0F);
		TypedArray a = context.obtainStyledAttributes(attrs,
				Styleable.CCWidget);
		// -1 means no target size, and onMeasure then uses the full screen width or height.
		this.targetWidth = a.getInteger(Styleable.CCWidget_target_width, -1);
		this.targetHeight = a.getInteger(Styleable.CCWidget_target_height, -1);
        this.targetPosX = a.getInteger(Styleable.CCWidget_x, 0);
        this.targetPosY = a.getInteger(Styleable.CCWidget_y, 0);
        this.scaledPosX = (this.targetPosX * this.scale);
        this.scaledPosY = (this.targetPosY * this.scale);
		int _color = a.getColor(Styleable.CCWidget_press_tint_color, 0);
        a.recycle();
        this.colorFilter = null;
		// Colour 0 means no tint and leaves colorFilter null, which turns off the press handling
		// in onTouchEvent. A fully transparent tint therefore behaves the same as no tint.
		if (_color != 0)
            this.colorFilter = new PorterDuffColorFilter(_color, PorterDuff.Mode.SRC_ATOP);
	}

	/**
	 * Receives the loader result. The loader argument is not used here.
	 */
	public void showBitmap(Loader<Bitmap> loader, Bitmap bitmap) {
		this.setImageBitmap(bitmap);
	}

	public float getScaledPosX() {
		return this.scaledPosX;
	}

	public float getScaledPosY() {
		return this.scaledPosY;
	}

	public int getTargetHeight() {
		return this.targetHeight;
	}

	public int getTargetPosX() {
		return this.targetPosX;
	}

	public int getTargetPosY() {
		return this.targetPosY;
	}

	public int getTargetWidth() {
		return this.targetWidth;
	}

	public Loader<Bitmap> onCreateLoader(int id, Bundle bundle) {
        String url = bundle.getString("url");
        String cacheKey = bundle.getString("cache_file_path");
        return new BitmapLoader(this.getContext(), url, cacheKey);
	}

	public void onLoadFinished(Loader loader, Object bitmap) {
		showBitmap(loader, (Bitmap) bitmap);
	}

	public void onLoaderReset(Loader loader) {
	}

	/**
	 * Ignores the measure specs from the parent: the size comes only from the target values or the
	 * screen size. The target width and height setters take effect only at the next measure.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int resolvedWidth;
		int resolvedHeight;
		// Width is target times scale, rounded toward zero. For example, target 101 at scale 1.5
		// gives 151.
		if (this.targetWidth > -1)
			resolvedWidth = (int) (this.targetWidth * this.scale);
		else
			resolvedWidth = this.getResources().getDisplayMetrics().widthPixels;

		if (this.targetHeight > -1)
			resolvedHeight = (int) (this.targetHeight * this.scale);
		else
			resolvedHeight = this.getResources().getDisplayMetrics().heightPixels;

		this.setMeasuredDimension(resolvedWidth, resolvedHeight);
	}

	public boolean onTouchEvent(MotionEvent event) {
		// Tinting runs only when a tint exists and the view is enabled and visible. Otherwise only
		// the superclass sees the event.
		if (this.isEnabled() && this.colorFilter != null && this.getVisibility() == View.VISIBLE) {
            boolean doInvalidate = false;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
                // The view repaints only when the pressed state changes, so repeated DOWNs do not
                // redraw.
                if (!this.pressed) doInvalidate = true;
                this.pressed = true;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
                doInvalidate = this.pressed;
                this.pressed = false;
				break;
			}

            // The filter goes onto the current drawable. A drawable set while pressed does not get
            // the filter until the next state change.
            if (doInvalidate && this.getDrawable() != null) {
                if (!this.pressed)
                    this.getDrawable().setColorFilter(null);
                else {
                    this.getDrawable().setColorFilter(this.colorFilter);
                }
                this.invalidate();
            }
		}

		// Events are always forwarded, so ImageView's own click and press handling still runs.
		return super.onTouchEvent(event);
	}

	public void setTargetHeight(int val) {
		this.targetHeight = val;
	}

	public void setTargetPosX(int val) {
		this.targetPosX = val;
		// Keeps the scaled position in step with the design value.
		this.scaledPosX = (this.targetPosX * this.scale);
	}

	public void setTargetPosY(int val) {
		this.targetPosY = val;
		this.scaledPosY = (this.targetPosY * this.scale);
	}

	public void setTargetWidth(int val) {
		this.targetWidth = val;
	}
}
