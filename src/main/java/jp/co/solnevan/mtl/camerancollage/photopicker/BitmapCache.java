/*
 * Keeps a process-wide static LRU cache of bitmaps keyed by path or URI strings, shared by the
 * thumbnail tasks and grid adapters. Its limit is a byte budget, enforced through BitmapLruCache.
 */
package jp.co.solnevan.mtl.camerancollage.photopicker;

import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.util.LruCache;

public class BitmapCache {
    /**
     * Devices above API 10 get 5 MB and older ones 1 MB; 5 * 1024 * 1024 gives 5,242,880 bytes.
     */
    private static final int cacheSizeMb =
        Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1 ? 5 : 1; // 5MB, 1MB
    private static final int cacheBytes = cacheSizeMb * 1024 * 1024;

    private static LruCache<String, Bitmap> cache = new BitmapLruCache(cacheBytes);

    public static Bitmap getBitmap(String key) {
        return cache.get(key);
    }

    public static void clearCache() {
        cache.evictAll();
    }

    /**
     * An existing entry for the key is kept, so the first bitmap stored under a key stays in
     * place.
     */
    public static void putBitmap(String key, Bitmap bm) {
        if (getBitmap(key) == null) {
            cache.put(key, bm);
        }
    }

    public static void removeBitmap(String key) {
        cache.remove(key);
    }

}
