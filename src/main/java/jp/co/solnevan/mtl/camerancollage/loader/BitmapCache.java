/*
 * Bounds an LRU bitmap cache by bytes rather than by entry count, so the maxSize passed in is a
 * byte budget.
 */
package jp.co.solnevan.mtl.camerancollage.loader;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

class BitmapCache extends LruCache<String, Bitmap> {

	BitmapCache(int maxSize) {
		super(maxSize);
	}

	@Override
	protected int sizeOf(String key, Bitmap value) {
		return bitmapSize(key, value);
	}

	/**
	 * Row bytes times height: a 100x100 ARGB_8888 bitmap weighs 400 × 100 = 40,000 bytes.
	 */
	protected int bitmapSize(String key, Bitmap bitmap) {
		return bitmap.getRowBytes() * bitmap.getHeight();
	}
}
