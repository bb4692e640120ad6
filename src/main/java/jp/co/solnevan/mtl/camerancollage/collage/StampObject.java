/*
 * Builds stamp images at a fixed width of 320 with the bitmap's height scaled by the same factor,
 * and keeps the stamp's id and name beside the image state held by the parent class.
 */
package jp.co.solnevan.mtl.camerancollage.collage;

import android.graphics.Bitmap;

public class StampObject extends ImageObject {

	public static final int DEFAULT_WIDTH = 320;
	public static final int TYPE = 4;

	private long mStampId;
	private String mStampName;

	private StampObject(float x, float y, float w, float h, Bitmap bitmap,
			long stampId, String stampName) {
		super(x, y, w, h, bitmap, 1, "");

		mStampId = stampId;
		mStampName = stampName;
	}

	public static StampObject newObject(float x, float y, Bitmap bitmap,
			long stampId, String stampName) {
		float width = bitmap.getWidth();
		float height = bitmap.getHeight();

		// Float division keeps the fraction: a 160x100 bitmap gives factor 2.0 and a 320x200
		// stamp.
		height = height * (DEFAULT_WIDTH / width);
		width = DEFAULT_WIDTH;
		return new StampObject(x, y, width, height, bitmap, stampId, stampName);
	}

	public long getStampId() {
		return mStampId;
	}

	public String getStampName() {
		return mStampName;
	}
}
