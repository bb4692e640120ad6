/*
 * Draws a centred row of page dots, one per page up to maxPage, with the current page shown by a
 * different image. Positions are computed in unscaled units from the inherited target size, then
 * the canvas is scaled. Touches go to a NoOpTouchListener, and the images are reloaded on focus
 * gain if they were recycled.
 */
package jp.co.solnevan.mtl.camerancollage.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;

import jp.co.solnevan.mtl.camerancollage.widget.gesture.NoOpTouchListener;

import qpmt.afgcx.qbechz.R;

public class CCPageDots extends CCView {


	private Bitmap dotBitmap;

	private Bitmap currentDotBitmap;

	private int currentPage;

	private int maxPage;

	public CCPageDots(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CCPageDots(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		loadBitmaps();

		setOnTouchListener(new NoOpTouchListener());
	}

	private void loadBitmaps() {
		if (this.dotBitmap == null || this.dotBitmap.isRecycled())
			this.dotBitmap = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.page_dot);
		if (this.currentDotBitmap == null || this.currentDotBitmap.isRecycled())
			this.currentDotBitmap = BitmapFactory.decodeResource(this
					.getResources(), R.drawable.page_dot_current);
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// With no pages, nothing is drawn.
		if (this.maxPage == 0)
			return;

		canvas.save();

		canvas.scale(this.scale, this.scale);

		// Each dot occupies its width plus a 4-unit gap.
		float draw_unit= this.dotBitmap.getWidth() + 4;
		// For example, target width 200, dot width 10 and 5 pages give a unit of 14, a row of 70,
		// and a start of (200-70)/2 = 65.
		float start_pos =  (this.targetWidth - (draw_unit)*this.maxPage)*0.5f;
		float y = (this.targetHeight-this.dotBitmap.getHeight())*0.5f;

		for (int i = 0; i < this.maxPage; i++){
			// A currentPage outside 0..maxPage-1 leaves every dot in the normal image.
			if (i != this.currentPage)	{
				canvas.drawBitmap(this.dotBitmap, start_pos + (i * draw_unit), y, null);
			} else {
				canvas.drawBitmap(this.currentDotBitmap, start_pos + (i * draw_unit), y, null);
			}
		}


		canvas.restore();
	}

	public void onWindowFocusChanged(boolean focus) {
		super.onWindowFocusChanged(focus);
		if (focus) {
			loadBitmaps();
		}
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
		invalidate();
	}

	public void setMaxPage(int maxPage) {
		this.maxPage = maxPage;
		invalidate();
	}

}
