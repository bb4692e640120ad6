/*
 * Builds a non-selectable background image from a copy of a source bitmap, centre-cropped to the
 * target width/height aspect ratio and placed so it spans from 0 to width and from 0 to height.
 * clipBgBitmap does the cropping both at creation and when drawWithSrc reloads the source file at
 * a higher resolution. For that reload, drawWithSrc saves the bitmap, scale and pivot fields,
 * swaps in the freshly cropped image, draws, then recycles it and restores every saved field.
 */
package jp.co.solnevan.mtl.camerancollage.collage;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import jp.co.solnevan.mtl.camerancollage.bitmap.BitmapUtils;
import jp.co.solnevan.mtl.camerancollage.util.StatusHolder;

public class BgObject extends ImageObject {

	public static final int TYPE = 8;

	public static long BG_ID_NONE = -1;
	public static long BG_ID_PHOTO = 0;
	public static long BG_ID_GALLERY = -2;

	/** 背景id */
	private long mBgId;

	/** 背景名 */
	private String mBgName;

	private BgObject(float x, float y, float width, float height,
			Bitmap bitmap, long bgId, String bgName, float srcScale, String srcPath) {

		super(x, y, width, height, bitmap, srcScale, srcPath);

		// Background cannot be picked by selection.
		mIsSelectable = false; // 選択できない

		mBgId = bgId;
		mBgName = bgName;
	}

	/**
	 * 背景画像用にサイズ合わせで切り出し
	 */
	private static Bitmap clipBgBitmap(Bitmap bitmap, int width, int height) {

		// Returns null for a null or recycled input; otherwise the input is passed to
		// recycleOldBitmap together with the crop, so callers hand in a bitmap they no longer
		// need.
		Bitmap ret = null;

		if (!BitmapUtils.isNullOrRecycled(bitmap)) {

			// オブジェクトに合わせて画像を切り出し
			float bitmapWidth = bitmap.getWidth();
			float bitmapHeight = bitmap.getHeight();

	    		// Ratios are height over width.
	    		float bitmapAspectRatio = (float) bitmapHeight / (float) bitmapWidth;
			float objAspectRatio = (float) height / (float) width;

			if (bitmapWidth < bitmapHeight) {
				// 縦画像
				if (objAspectRatio > bitmapAspectRatio) {
					// 上下カット
					int bitmapCutWidth = (int) (bitmapHeight / objAspectRatio);
					int bitmapCutHeight = (int) bitmapHeight;
					int bitmapCutOffsetX = (int) ((bitmapWidth - bitmapCutWidth) / 2f);
					int bitmapCutOffsetY = 0;

					// 切り出し
					ret = BitmapUtils.cropBitmap(
							bitmap, bitmapCutOffsetX, bitmapCutOffsetY,
							bitmapCutWidth, bitmapCutHeight, null);

					BitmapUtils.recycleOldBitmap(bitmap, ret);
				}
				else {
					// 左右カット
					int bitmapCutWidth = (int) bitmapWidth;
					int bitmapCutHeight = (int) ((float) bitmapCutWidth * objAspectRatio);
					int bitmapCutOffsetX = 0;
					int bitmapCutOffsetY = (int) ((bitmapHeight - bitmapCutHeight) / 2f);

					// 切り出し
					ret = BitmapUtils.cropBitmap(
							bitmap, bitmapCutOffsetX, bitmapCutOffsetY,
							bitmapCutWidth, bitmapCutHeight, null);

					BitmapUtils.recycleOldBitmap(bitmap, ret);
				}
			}
			else {
				// 横画像、正方形画像
				boolean cutTopBottom = objAspectRatio < bitmapAspectRatio;
				int bitmapCutWidth = cutTopBottom ? (int) bitmapWidth : (int) ((float) width / height * bitmapHeight);
				int bitmapCutHeight = cutTopBottom ? (int) (bitmapWidth * objAspectRatio) : (int) bitmapHeight;
				int bitmapCutOffsetX = (int) ((bitmapWidth - bitmapCutWidth) / 2f);
				int bitmapCutOffsetY = (int) ((bitmapHeight - bitmapCutHeight) / 2f);

				// 切り出し
				ret = BitmapUtils.cropBitmap(
						bitmap, bitmapCutOffsetX, bitmapCutOffsetY,
						bitmapCutWidth, bitmapCutHeight, null);

				BitmapUtils.recycleOldBitmap(bitmap, ret);
			}
		}

		return ret;
	}

	public static BgObject newObject(int width, int height,
			Bitmap srcBitmap, long bgId, String bgName, float srcScale, String srcPath) {

		// 背景画像をcopy
		Bitmap bitmap = BitmapUtils.copyBitmap(srcBitmap, null);

		// 画像を切り出し
		bitmap = clipBgBitmap(bitmap, width, height);
		if (BitmapUtils.isNullOrRecycled(bitmap)) {
			return null;
		}

		BgObject newObject = new BgObject(width * 0.5f, height * 0.5f, width, height, bitmap, bgId, bgName, srcScale, srcPath);

		return newObject;
	}


	@Override
	public void drawWithSrc(Canvas canvas, float viewScale, StatusHolder holder) {
		// オリジナルサイズ
		if (mSrcScale == 1.0f) {
			draw(canvas);
		}
		else {
			// Capped at 1 so the file is never decoded larger than its own size; for example 0.5 ×
			// 1 × 4 × 1 gives 2, which becomes 1.
			float scale = mBitmapScaleX * mScaleX * mSrcScale * viewScale;

			if (scale > 1f) {
				scale = 1f;
			}

			Bitmap clipedBmp = null;

			// ソース画像を読み込み、背景サイズに合わせて切り出し
			Bitmap bmp = getSrcBitmap(scale, holder);
			if (bmp != null) {
				// mX and mY are half the background size as set by newObject, so doubling them
				// recovers the crop target.
				clipedBmp = clipBgBitmap(bmp, (int) (mX * 2f), (int) (mY * 2f));
			}

			if (clipedBmp == null) {
				draw(canvas);
			}
			else {
				// 切り替え
				float oldBitmapScaleX = mBitmapScaleX;
				float oldBitmapScaleY = mBitmapScaleY;
				float oldScaleX = mScaleX;
				float oldScaleY = mScaleY;
				float oldCenterX = mCenterX;
				float oldCenterY = mCenterY;
				Bitmap temp = mBitmap;

				// 作りかえる
				mBitmap = clipedBmp;
				// At full size the object scale is kept and only the bitmap factor is adjusted by
				// mSrcScale; otherwise the crop is drawn 1:1 against viewScale about its own
				// middle.
				if (scale == 1f) {
					mBitmapScaleX *= mSrcScale;
					mBitmapScaleY *= mSrcScale;
				} else {
					mBitmapScaleX = 1f;
					mBitmapScaleY = 1f;

					mScaleX = 1f / viewScale;
					mScaleY = 1f / viewScale;

					mCenterX = clipedBmp.getWidth() * 0.5f;
					mCenterY = clipedBmp.getHeight() * 0.5f;

				}

				draw(canvas);

				// 戻す
				BitmapUtils.recycleBitmap(mBitmap);
				mBitmap = temp;
				mScaleX = oldScaleX;
				mScaleY = oldScaleY;
				mBitmapScaleX = oldBitmapScaleX;
				mBitmapScaleY = oldBitmapScaleY;
				mCenterX = oldCenterX;
				mCenterY = oldCenterY;
			}
		}
	}

	/**
	 * 背景id取得
	 */
	public long getBgId() {
		return mBgId;
	}

	/**
	 * 背景名取得
	 */
	public String getBgName() {
		return mBgName;
	}
}
