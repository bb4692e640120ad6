/*
 * Draws a horizontal progress indicator: a background image with a capsule-shaped fill on top,
 * made of the left half of a ball image, a stretched bar, then the right half of the ball. The
 * constructor decodes the three images and cuts source rectangles from their sizes, so loading has
 * to come before the rectangles are built. setProgress stores a fraction and triggers a redraw.
 * onDraw scales by the inherited scale factor and sizes the fill from that fraction. Images are
 * decoded again on window focus gain if they were recycled.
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

public class CCFontDownloadIndicator extends CCView {

	private Bitmap backgroundBitmap;

	private Bitmap barBitmap;

	private Bitmap ballBitmap;

	private Rect barRect;

	private Rect ballRightRect;

	private Rect ballLeftRect;

	private float progress = 0.0F;

	public CCFontDownloadIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CCFontDownloadIndicator(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		loadBitmaps();

		// Each half of the ball image becomes an end cap. ballLeftRect.right and
		// ballLeftRect.bottom later serve as the cap width and height.
		this.ballLeftRect = new Rect(0, 0, this.ballBitmap.getWidth() / 2,
				this.ballBitmap.getHeight());
		this.ballRightRect = new Rect(this.ballBitmap.getWidth() / 2, 0,
				this.ballBitmap.getWidth(), this.ballBitmap.getHeight());

		this.barRect = new Rect(0, 0, this.barBitmap.getWidth(),
				this.barBitmap.getHeight());
	}

	private void loadBitmaps() {
		if (this.ballBitmap == null || this.ballBitmap.isRecycled())
			this.ballBitmap = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.indicator_ball);

		if (this.barBitmap == null || this.barBitmap.isRecycled())
			this.barBitmap = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.indicator_bar);

		if (this.backgroundBitmap == null || this.backgroundBitmap.isRecycled())
			this.backgroundBitmap = BitmapFactory.decodeResource(this
					.getResources(), R.drawable.bg_font_download_indicator);
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.save();

		canvas.scale(this.scale, this.scale);

		canvas.drawBitmap(this.backgroundBitmap, 0.0F, 0.0F, null);

		// Below about 1% only the background is drawn.
		if (this.progress > 0.01F) {
			float ballWidth;
			float ballHeight;
			float barWidth;
			ballHeight = this.ballLeftRect.bottom;

			ballWidth = this.ballLeftRect.right;
			canvas.drawBitmap(this.ballBitmap, this.ballLeftRect, new RectF(
					4.0F, 4.0F, ballWidth + 4.0F, ballHeight + 4.0F), null);

			// Fill length is the background width times progress, less the 4-unit inset on both
			// sides and both caps. For example, a background 400 wide, progress 0.5 and a ball
			// image 20 wide (cap 10) give 200 - 8 - 20 = 172.
			float true_percent = (this.backgroundBitmap.getWidth() * this.progress - 4.0F * 2 - ballWidth*2);
			// Clamped so that small progress draws the two caps touching instead of overlapping.
			if(true_percent < 0) true_percent = 0;

			barWidth = true_percent;

			canvas.drawBitmap(this.ballBitmap, this.ballRightRect, new RectF(
					4.0F + ballWidth + barWidth, 4.0F, 4.0F + barWidth + ballWidth + ballWidth, 4.0F
							+ ballHeight), null);

			canvas
					.drawBitmap(this.barBitmap, this.barRect, new RectF(
							4.0F + ballWidth, 4.0F, ballWidth + 4.0F
									+ barWidth, ballHeight + 4.0F), null);
		}

		canvas.restore();
	}

	public void onWindowFocusChanged(boolean focus) {
		super.onWindowFocusChanged(focus);
		if (focus)
			loadBitmaps();
	}

	public void setProgress(float progress) {
		this.progress = progress;
		invalidate();
	}
}
