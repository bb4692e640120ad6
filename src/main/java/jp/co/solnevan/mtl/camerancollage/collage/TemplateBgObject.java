/*
 * Draws one template photo slot as a background: every clip rectangle of the slot is filled with a
 * fixed color, then the supplied bitmap is drawn centred on the slot. The factory takes position
 * and size from the slot's layout rectangle and attaches the slot and bitmap afterwards, so draw
 * relies on both being set.
 */
package jp.co.solnevan.mtl.camerancollage.collage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import jp.co.solnevan.mtl.camerancollage.collage.TemplateLayout.TemplatePhotoLayout;

/**
 * テンプレートの写真レイアウトを背景として表示するためのオブジェクトです。
 */
public class TemplateBgObject extends CollageObject {
	/** 写真領域の背景色 */
	private static final int CANVAS_COLOR = 0xfff4e9d8;

	private TemplatePhotoLayout mLayoutData;
	private Bitmap mAdd;

	private Paint mBgPaint = new Paint();

	private TemplateBgObject(float x, float y, float w, float h, float r) {
		super(x, y, w, h);
		mIsSelectable = false;
		mIsClickable = true;
		mBgPaint.setColor(CANVAS_COLOR);
	}

	public static TemplateBgObject newObject(TemplatePhotoLayout layoutData,
			Bitmap add) {
		RectF layoutRect = layoutData.getLayoutRect();
		float w = layoutRect.right - layoutRect.left;
		float h = layoutRect.bottom - layoutRect.top;
		// Centre of the layout rect: (6,34,372,320) gives w 366, h 286 and centre (189,177).
		float x = layoutRect.left + w * 0.5f;
		float y = layoutRect.top + h * 0.5f;
		float r = layoutData.getLayoutRotation();

		TemplateBgObject obj = new TemplateBgObject(x, y, w, h, r);
		obj.mLayoutData = layoutData;
		obj.mAdd = add;
		return obj;
	}

	@Override
	public void draw(Canvas canvas) {
		for (RectF clipRect : mLayoutData.getClipRects()) {
			canvas.drawRect(clipRect, mBgPaint);
		}
		canvas.drawBitmap(mAdd, mX - mAdd.getWidth() * 0.5f, mY - mAdd.getHeight() * 0.5f, null);
	}

	public TemplatePhotoLayout getTemplatePhotoLayout() {
		return mLayoutData;
	}
}
