/*
 * Draws text over an optional frame bitmap, identified by a label id and name. The frame is scaled
 * to cover the object and drawn centred and rotated beneath the text. setDrawRect enlarges the
 * object's bounds to the frame size at 1.3 times its cover scale over the text area. The selection
 * outline uses an offset of 16.
 */
package jp.co.solnevan.mtl.camerancollage.collage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import jp.co.solnevan.mtl.camerancollage.bitmap.BitmapUtils;

public class LabelTextObject extends BaseTextObject {

	public static final int TYPE = 11;

	// フレーム画像拡大率
	private static final float LABEL_SCALE_OFFSET = 1.3f;
	private static final float LINE_WIDTH_OFFSET = 16.0f;

	public static final long LABEL_ID_NONE = -1;
	/**
	 * LABEL_ID_NONE means no frame is drawn and the bounds stay those of the text.
	 */
	private long mLabelId = LABEL_ID_NONE;

	private String mLabelName = "";

	// 描画用
	protected Matrix mMatrix;
	protected Bitmap mLabelBitmap;
	protected float mBitmapScaleX;
	protected float mBitmapScaleY;

	public LabelTextObject(float x, float y, String text, int align) {
		super(x, y, text, align);
		mMatrix = new Matrix();
	}

	public static LabelTextObject newObject(float x, float y, String text,
			int align, long labelId, String labelName, Bitmap bitmap) {

		LabelTextObject newObject = new LabelTextObject(x, y, text, align);
		newObject.setLable(labelId, labelName, bitmap);
		return newObject;
	}

	@Override
	public void dispose() {
		BitmapUtils.recycleBitmap(mLabelBitmap);
		super.dispose();
	}

	@Override
	public void draw(Canvas canvas) {

		// 更新
		update();

		// ラベル対応 フレーム画像描画
		if (mLabelId != LABEL_ID_NONE && null != mLabelBitmap) {

			float bmpWidth = mLabelBitmap.getWidth();
			float bmpHeight = mLabelBitmap.getHeight();

			// 表示倍率を算出
			float showScale = BitmapUtils.getCoverScale(mWidth * mScaleX,
					mHeight * mScaleY, bmpWidth, bmpHeight);

			mMatrix.reset();
			// 画像中心を基準に回転、拡縮
			mMatrix.preTranslate(-(bmpWidth * 0.5f), -(bmpHeight * 0.5f));
			mMatrix.postRotate(mRotation);
			mMatrix.postScale(showScale, showScale);
			mMatrix.postTranslate(mX, mY);
			canvas.drawBitmap(mLabelBitmap, mMatrix, null);
		}

		// 文字列描画
		super.draw(canvas);
	}

	// 選択枠のオフセット値
	@Override
	protected float getSelectPathBoundsOffset() {
		return LINE_WIDTH_OFFSET;
	}

	/** ラベルID取得 */
	public long getLabelId() {
		return mLabelId;
	}

	/** ラベル名取得 */
	public String getLabelName() {
		return mLabelName;
	}

	@Override
	protected void setDrawRect(float width, float height) {

		// The base call fills mDrawTextRect with the text size; only mWidth and mHeight are
		// enlarged below, so font fitting still targets the text area.
		super.setDrawRect(width, height);

		// ラベル対応
		if (mLabelId != LABEL_ID_NONE && null != mLabelBitmap) {

			float bmpWidth = mLabelBitmap.getWidth();
			float bmpHeight = mLabelBitmap.getHeight();

			// ビットマップの拡大率を算出
			float offsetScale = LABEL_SCALE_OFFSET
					* BitmapUtils.getCoverScale(mDrawTextRectWidth,
							mDrawTextRectHeight, bmpWidth, bmpHeight);

			// 計算
			mWidth = bmpWidth * offsetScale;
			mHeight = bmpHeight * offsetScale;

			mCenterX = mWidth * 0.5f;
			mCenterY = mHeight * 0.5f;

			updateRegion();
		}
	}

	/** レーベル設定 */
	public void setLable(long labelId, String name, Bitmap bitmap) {

		mLabelId = labelId;
		mLabelName = name;

		// The previous frame is recycled before the new one is taken.
		BitmapUtils.recycleBitmap(mLabelBitmap);
		mLabelBitmap = null;

		if (labelId != LABEL_ID_NONE) {
			if (!BitmapUtils.isNullOrRecycled(bitmap)) {
				mLabelBitmap = bitmap;
				// ビットマップサイズを設定
				mBitmapScaleX = 1.0f;
				mBitmapScaleY = 1.0f;
			}
		}

		// Recomputes the bounds with the new frame; the font refit happens on the next draw.
		setDrawRect(getDrawTextWidth() / mScaleX, getDrawTextHeight()
				/ mScaleY);
	}

}
