/*
 * Fetches MediaStore's micro thumbnail for an image id in runOnWorker, rotates it by the stored
 * orientation, and caches it under the file path. onComplete shows the cached bitmap only if the
 * view is still alive and its tag still equals that path. MediaCursorAdapter enqueues this task
 * for rows whose thumbnail is not yet in BitmapCache.
 */
package jp.co.solnevan.mtl.camerancollage.photopicker;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

import jp.co.solnevan.mtl.camerancollage.bitmap.BitmapUtils;
import jp.co.solnevan.mtl.camerancollage.loader.Task;

class MediaThumbnailTask implements Task {
    WeakReference<ImageView> viewRef;
    /**
     * If the resolver has been collected by the time the task runs, runOnWorker does nothing, and
     * onComplete finds no bitmap.
     */
    WeakReference<ContentResolver> resolverRef;
    long mediaId;
    String path;
    /**
     * Clockwise degrees taken from MediaStore's orientation column.
     */
    int rotation;

    public MediaThumbnailTask(ContentResolver r, ImageView v, long _id,
            String path, int orientation) {
        resolverRef = new WeakReference<ContentResolver>(r);
        viewRef = new WeakReference<ImageView>(v);
        this.mediaId = _id;
        this.path = path;
        this.rotation = orientation;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void runOnWorker() {
        ContentResolver r = resolverRef.get();
        if (r == null)
            return;

        // The micro kind is MediaStore's smallest thumbnail, so cells stay cheap to decode.
        Bitmap bm = MediaStore.Images.Thumbnails.getThumbnail(r, mediaId,
                MediaStore.Images.Thumbnails.MICRO_KIND, null);
        // Orientation 0 needs no rotation, so the thumbnail is cached as returned.
        if (bm != null && rotation > 0) {
            Matrix mat = new Matrix();
            // A rotation of 90 turns a 96x72 thumbnail into 72x96.
            mat.postRotate(rotation);

            Bitmap bitmapNew = null;
            try {
                // true enables filtering, which smooths the resampled pixels.
                bitmapNew = Bitmap.createBitmap(bm, 0, 0,
                        bm.getWidth(), bm.getHeight(), mat, true);
            } catch (Exception | OutOfMemoryError e) {
            }

            // If rotation failed with an exception or out of memory, the unrotated thumbnail is
            // cached instead, so the cell still gets an image.
            if (bitmapNew != null) {
                BitmapUtils.recycleOldBitmap(bm, bitmapNew);
                bm = bitmapNew;
            }
        }
        
        if (bm != null) {
            BitmapCache.putBitmap(path, bm);
        }
    }

    @Override
    public void onComplete() {
        ImageView v = viewRef.get();
        if (v == null)
            return;

        Bitmap bm = BitmapCache.getBitmap(path);
        // Nothing to show if the fetch failed or the entry was evicted; a recycled bitmap cannot
        // be drawn.
        if (bm == null || bm.isRecycled())
            return;

        Object tag = v.getTag();
        if (tag != null && tag instanceof String) {
            // A cell rebound to another row while the task waited keeps its new content.
            if (((String) tag).equals(path)) {
                v.setImageBitmap(bm);
            }
        }
    }
}
