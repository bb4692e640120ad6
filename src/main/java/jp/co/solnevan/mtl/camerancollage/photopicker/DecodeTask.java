/*
 * Loads a bitmap from a path or URL in runOnWorker and stores it in BitmapCache; onComplete reads
 * it back from the cache and shows it. PathListAdapter creates this task with the file path as the
 * cache key and the URI as the expected view tag. The image is set only while the view still
 * carries that tag, so a recycled grid cell that now shows another item is left unchanged.
 */
package jp.co.solnevan.mtl.camerancollage.photopicker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

import jp.co.solnevan.mtl.camerancollage.bitmap.ScreenSettings;
import jp.co.solnevan.mtl.camerancollage.loader.Task;
import jp.co.solnevan.mtl.camerancollage.network.NetworkHttp;

/**
 * Bitmapのデコード用タスク
 * リストを表示しているときに、ウィンドウに画像を表示するために使われます
 *
 */
class DecodeTask implements Task {
	/**
	 * A weak reference, so a queued task does not keep a discarded view alive.
	 */
	WeakReference<ImageView> viewRef;
	String path;
	/**
	 * The tag value the view must still hold for the image to be shown; it can differ from the
	 * path.
	 */
	String tag;
	
	public DecodeTask(ImageView v, String path, String _tag) {
		viewRef = new WeakReference<ImageView>(v);
		this.path = path;
		this.tag = _tag;
	}
    @Override
    public void runOnWorker() {
        final BitmapFactory.Options opts = new BitmapFactory.Options();

        final ScreenSettings screenSettings = ScreenSettings.getInstance();
        // The sample size comes from ScreenSettings; a value of 2 decodes at half the width and
        // half the height.
        opts.inSampleSize = screenSettings.getSizeLevel();
        opts.inPreferredConfig = screenSettings.getBitmapConfig(false);

        // If decoding returns null, nothing is cached, and onComplete then finds no bitmap and
        // leaves the view as it is.
        final Bitmap bm = NetworkHttp.decodeBitmapFromUrl(path, opts);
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
        // A recycled bitmap has freed pixels, so drawing it would fail.
        if (bm == null || bm.isRecycled())
            return;
        Object tag = v.getTag();
        // The view may have been rebound to another item while the task waited; the tag comparison
        // keeps a late result out of that cell.
        if (tag != null && tag instanceof String) {
        	// 画像のパスがnullじゃないときの処理
            if (((String) tag).equals(this.tag)) {
            	v.setImageBitmap(bm);
            }
        }
    }
}
