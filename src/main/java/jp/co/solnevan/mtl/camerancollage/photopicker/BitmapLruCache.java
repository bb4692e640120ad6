/*
 * Extends LruCache and weighs each bitmap by its pixel bytes, so the maximum size counts bytes
 * rather than entries.
 */
package jp.co.solnevan.mtl.camerancollage.photopicker;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

class BitmapLruCache extends LruCache<String, Bitmap> {

    BitmapLruCache(int maxSize) {
        super(maxSize);
    }

    @Override
    protected int sizeOf(String k, Bitmap v) {
        return bitmapSize(k, v);
    }

    /**
     * A 96x96 ARGB_8888 bitmap has 384 bytes per row, and 384 * 96 gives 36,864 bytes.
     */
    protected int bitmapSize(String k, Bitmap v) {
        // Calculate the size of the bitmap
        return v.getRowBytes() * v.getHeight();
    }
}
