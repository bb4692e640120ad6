/*
 * A layout that positions children using coordinates designed for a 720-pixel-wide screen, scaled
 * by the device width. Its own size comes from the target width and height times that factor, with
 * fallbacks when either is unset. Each child that implements ScaledPositionProvider is placed at
 * its scaled position plus margins; other children sit at the origin. An optional background is
 * decoded at half resolution on narrow screens. An optional press color tints it while touched.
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
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import jp.co.solnevan.mtl.camerancollage.Styleable;

/**
 * 指定された位置と大きさを画面幅に合わせて拡大縮小し、子ビューを配置するレイアウト。
 */
public class CCFixLayout extends ViewGroup implements ScaledPositionProvider {
	private float scale;
	private boolean pressed;
	private int targetWidth;
	private int targetHeight;
	private int targetPosX;
	private int targetPosY;
	private float scaledPosX;
	private float scaledPosY;
	private PorterDuffColorFilter pressFilter;

	public CCFixLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CCFixLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		targetWidth = 0;
		targetHeight = 0;
		targetPosX = 0;
		targetPosY = 0;
		scale = 1.0f;

		// The factor is the display width over 720, for example 1080 → 1.5 and 540 → 0.75.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// 幅720を基準とした倍率
		scale = dm.widthPixels / 720.0f;

		TypedArray a = context.obtainStyledAttributes(attrs, Styleable.CCWidget);

		// -1 marks a size as unset, so onMeasure falls back to the spec width or the display
		// height.
		targetWidth = a.getInteger(Styleable.CCWidget_target_width, -1);
		targetHeight = a.getInteger(Styleable.CCWidget_target_height, -1);
		targetPosX = a.getInteger(Styleable.CCWidget_x, 0);
		targetPosY = a.getInteger(Styleable.CCWidget_y, 0);
		// These scaled values are what a parent CCFixLayout reads through ScaledPositionProvider.
		scaledPosX = targetPosX * scale;
		scaledPosY = targetPosY * scale;

		int backgroundImageId = a.getResourceId(Styleable.CCWidget_background, 0);
		int pressColor = a.getColor(Styleable.CCWidget_press_tint_color, 0);
		a.recycle();

		if (backgroundImageId > 0) {
			// Below 720 pixels, inSampleSize 2 halves each dimension, cutting the pixel count to a
			// quarter. Wider screens use the resource as it is.
			if (dm.widthPixels >= 720.0f) {
				setBackgroundResource(backgroundImageId);
			} else {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// 半分のサイズで読み込む
				opts.inSampleSize = 2;
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(), backgroundImageId, opts);
				if (bitmap != null) {
					setBg(bitmap);
				}
			}
		}
		pressFilter = null;
		// Press tracking in onTouchEvent is active only when a nonzero press color was given.
		if (pressColor != 0) {
			pressFilter = new PorterDuffColorFilter(pressColor, PorterDuff.Mode.SRC_ATOP);
		}
	}

	@SuppressLint("NewApi")
	private void setBg(Bitmap bitmap) {
		// Before Jelly Bean only setBackgroundDrawable exists, hence the version branch.
		if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			setBackgroundDrawable(new BitmapDrawable(bitmap));
		} else {
			setBackground(new BitmapDrawable(getResources(), bitmap));
		}
	}

	protected TrimLayoutParams createLayoutParams() {
		return new TrimLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof TrimLayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return createLayoutParams();
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		// Copies the incoming margins through MarginLayoutParams before wrapping them.
		return new TrimLayoutParams(new MarginLayoutParams(p));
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
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int count = getChildCount();

		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);

			if (child.getVisibility() != GONE) {

				int width = child.getMeasuredWidth();
				int height = child.getMeasuredHeight();
				TrimLayoutParams lp = (TrimLayoutParams) child.getLayoutParams();
				int scaledPosX = 0;
				int scaledPosY = 0;
				if (child instanceof ScaledPositionProvider) {
					ScaledPositionProvider provider = (ScaledPositionProvider) child;
					scaledPosX = (int) provider.getScaledPosX();
					scaledPosY = (int) provider.getScaledPosY();
				}

				// Example: a provider at scaled x 150 with leftMargin 10 gets left 160. Its size
				// is its measured size, and l and t are not added because child coordinates are
				// relative to this layout.
				int cl = scaledPosX + lp.leftMargin;
				int ct = scaledPosY + lp.topMargin;
				int cr = cl + width;
				int cb = ct + height;
				child.layout(cl, ct, cr, cb);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int widthSize = 0;
		int heightSize = 0;

		// A set target scales with the device width, for example 300 × 1.5 = 450. An unset height
		// falls back to the full display height, not to the spec.
		if (this.targetWidth > -1) {
			widthSize = (int) (this.targetWidth * scale);
		} else {
			widthSize = MeasureSpec.getSize(widthMeasureSpec);
		}

		if (this.targetHeight > -1) {
			heightSize = (int) (this.targetHeight * scale);
		} else {
			heightSize = getResources().getDisplayMetrics().heightPixels;
		}

		setMeasuredDimension(widthSize, heightSize);

		// Every child is offered this layout's size with UNSPECIFIED mode, so children may measure
		// larger.
		widthSize = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.UNSPECIFIED);
		heightSize = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.UNSPECIFIED);

		final int count = getChildCount();

		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			child.measure(widthSize, heightSize);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (pressFilter != null && getVisibility() == VISIBLE) {
			boolean dirty = false;
			// The press tint is only tracked when a press color is set. Invalidation happens only
			// on a real state change, and only when a background is present.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				dirty = !pressed;
				pressed = true;
				break;
			case MotionEvent.ACTION_OUTSIDE:
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				dirty = pressed;
				pressed = false;
				break;
			}
			if (dirty && getBackground() != null) {
				if (pressed) {
					getBackground().setColorFilter(pressFilter);
				} else {
					getBackground().setColorFilter(null);
				}
				invalidate();
			}
		}
		// The press tint is a side effect only; the return value always comes from the superclass.
		return super.onTouchEvent(event);
	}

	/**
	 * Only stores the value; the new size is applied at the next measure pass.
	 */
	public void setTargetHeight(int height) {
		this.targetHeight = height;
	}

	public void setTargetPosX(int posX) {
		// Keeps the scaled position in step, for example 100 × 1.5 = 150.
		this.targetPosX = posX;
		this.scaledPosX = (float) this.targetPosX * scale;
	}

	public void setTargetPosY(int posY) {
		this.targetPosY = posY;
		this.scaledPosY = (float) this.targetPosY * scale;
	}

	public void setTargetWidth(int width) {
		this.targetWidth = width;
	}

}
