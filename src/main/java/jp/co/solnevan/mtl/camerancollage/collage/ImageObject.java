/*
 * Draws a bitmap as a collage object. A per-axis bitmap factor maps bitmap pixels to object units,
 * and a Matrix maps the pivot to the origin, rotates, scales by object × bitmap × animation
 * factors and then moves to (mX, mY). getSrcBitmap reloads the source file at a requested scale
 * and applies its EXIF rotation, which subclasses use to draw at higher resolution.
 */
package jp.co.solnevan.mtl.camerancollage.collage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;

import jp.co.solnevan.mtl.camerancollage.bitmap.BitmapUtils;
import jp.co.solnevan.mtl.camerancollage.util.NoOpLogger;
import jp.co.solnevan.mtl.camerancollage.util.StatusHolder;

public abstract class ImageObject extends CollageObject {

	static final String TAG = ImageObject.class.getSimpleName();

	/** 画像 */
	protected Bitmap mBitmap;

    /** 描画設定 */
	protected Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG
			| Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);

	/** 画像の表示倍率 */
    protected float mBitmapScaleX;
    protected float mBitmapScaleY;

    /** 描画用 */
    protected Matrix mMatrix;

    /** ソース画像の倍率、ファイルパス */
    protected float mSrcScale = 1f;
    protected String mSrcPath = "";

	public ImageObject(float x, float y, float w, float h, Bitmap bitmap, float srcScale, String srcPath) {
		super(x, y, w, h);
		mBitmap = bitmap;
		// The bitmap must be non-null; an object 200 wide over a 400-pixel bitmap gives 0.5.
		mBitmapScaleX = w / bitmap.getWidth();
		mBitmapScaleY = h / bitmap.getHeight();
		mMatrix = new Matrix();
		mSrcScale = srcScale;
		mSrcPath = srcPath;
	}

	@Override
	public void dispose() {
		BitmapUtils.recycleBitmap(mBitmap);
		super.dispose();
	}


	@Override
	public void draw(Canvas canvas) {

		// The pivot in bitmap pixels; a centre of 100 at factor 0.5 is pixel 200.
		final float truncateX = mCenterX / mBitmapScaleX;
		final float truncateY = mCenterY / mBitmapScaleY;

		// 回転、拡縮
		mMatrix.reset();
        mMatrix.preTranslate(-truncateX, -truncateY);
        mMatrix.postRotate(mRotation);
        mMatrix.postScale(mScaleX * mBitmapScaleX * mAnimationScaleX, mScaleY * mBitmapScaleY * mAnimationScaleY);
        mMatrix.postTranslate(mX, mY);

		// 描画
		if (mBitmap != null && (!mBitmap.isRecycled())) {
			canvas.drawBitmap(mBitmap, mMatrix, mPaint);
		}
		else {
			NoOpLogger.logInfo(TAG, "draw recycled bitmap!!");
		}
	}


    public Bitmap getBitmap() {
		return mBitmap;
	}

    public float getBitmapScaleX() {
    		return mBitmapScaleX;
    }

    public float getBitmapScaleY() {
    		return mBitmapScaleY;
    }

	public Bitmap getSrcBitmap(float viewScale, StatusHolder holder) {
		// オリジナルサイズの場合
		Bitmap ret = null;

		// Exactly 1 decodes the whole file; other values decode a sampled image, for example
		// 4000x3000 at 0.25 requests 1000x750.
		if (viewScale == 1f) {
			ret = BitmapUtils.decodeFile(mSrcPath, null, holder);
		}
		else {
			Point size = BitmapUtils.getImageSize(mSrcPath);
			if (size != null) {
				ret = BitmapUtils.decodeSampledFile(mSrcPath, (int)(size.x * viewScale), (int)(size.y * viewScale), holder);
			}
			else {
				// Size unreadable: status 1 is set on the holder and null is returned.
				StatusHolder.setStatus(holder, 1);
			}
		}

		if (ret != null) {
			int orientation = BitmapUtils.getExifOrientation(mSrcPath);
			// A positive EXIF orientation replaces the decoded bitmap with a rotated one.
			if (orientation > 0) {
				Bitmap temp = BitmapUtils.rotateBitmap(ret, orientation, holder);
				BitmapUtils.recycleOldBitmap(ret, temp);
				ret = temp;
			}
		}

		return ret;
	}

	public String getSrcPath() {
		return mSrcPath;
	}

	public float getSrcScale() {
		return mSrcScale;
	}

	public void setBitmap(Bitmap b) {
		mBitmap = b;
	}

    public void setBitmapScale(float sx, float sy) {
    		mBitmapScaleX = sx;
    		mBitmapScaleY = sy;
    }

    public void setSrcPath(String src) {
    		mSrcPath = src;
    }

    public void setSrcScale(float scale) {
    		mSrcScale = scale;
    }

}
