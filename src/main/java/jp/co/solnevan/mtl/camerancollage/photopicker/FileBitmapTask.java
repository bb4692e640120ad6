/*
 * Decodes the image at a path in runOnWorker, downsampled according to ScreenSettings, and caches
 * it under that path. onComplete sets the image on the view only if the view is still alive and
 * its tag still equals the path. ItemGridAdapter enqueues this task for cells whose image is not
 * yet cached, using the same path as both the cache key and the tag.
 */
package jp.co.solnevan.mtl.camerancollage.photopicker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

import jp.co.solnevan.mtl.camerancollage.bitmap.ScreenSettings;
import jp.co.solnevan.mtl.camerancollage.loader.Task;
import jp.co.solnevan.mtl.camerancollage.network.NetworkHttp;

class FileBitmapTask implements Task {
    /**
     * A weak reference, so a pending task does not keep a recycled or destroyed view in memory.
     */
    WeakReference<ImageView> viewRef;
    String imagePath;
    
    public FileBitmapTask(ImageView v, String path) {
        viewRef = new WeakReference<ImageView>(v);
        imagePath = path;
    }

    @Override
    public void runOnWorker() {
        final BitmapFactory.Options opts = new BitmapFactory.Options();
        final ScreenSettings screenSettings = ScreenSettings.getInstance();
        opts.inSampleSize = screenSettings.getSizeLevel();
        // The bitmap config comes from ScreenSettings, so cached images match the config used by
        // the screen's other decodes.
        opts.inPreferredConfig = screenSettings.getBitmapConfig(false);

        // A failed decode caches nothing, and onComplete then returns without changing the view.
        final Bitmap bm = NetworkHttp.decodeBitmapFromUrl(imagePath, opts);
        if (bm != null) {
            BitmapCache.putBitmap(imagePath, bm);
        }

    }

    @Override
    public void onComplete() {
        ImageView v = viewRef.get();
        if (v == null)
            return;

        Bitmap bm = BitmapCache.getBitmap(imagePath);
        // No bitmap means the decode failed or the entry was already evicted; a recycled bitmap
        // cannot be drawn.
        if (bm == null || bm.isRecycled())
            return;

        Object tag = v.getTag();
        if (tag != null && tag instanceof String) {
            // Matching against the tag skips cells that were rebound to a different path while
            // this task was queued.
            if (((String) tag).equals(imagePath)) {
                v.setImageBitmap(bm);
            }
        }

    }

}
