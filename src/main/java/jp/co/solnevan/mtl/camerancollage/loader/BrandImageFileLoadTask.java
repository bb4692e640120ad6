/*
 * Fetches a brand's image into a local file on a background thread and then shows it in an
 * ImageView. doInBackground downloads into directory/<key>.png and returns its absolute path or
 * null; onPostExecute decodes that path with ScreenSettings options. The view is held weakly so a
 * pending task does not keep it alive.
 */
package jp.co.solnevan.mtl.camerancollage.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.File;
import java.lang.ref.WeakReference;

import jp.co.solnevan.mtl.camerancollage.bitmap.ScreenSettings;
import jp.co.solnevan.mtl.camerancollage.model.BrandInfo;
import jp.co.solnevan.mtl.camerancollage.network.NetworkHttp;

public class BrandImageFileLoadTask extends AsyncTask<Void, Void, String> {
	private WeakReference<ImageView> imageViewRef;
	private BrandInfo asset;
	private String directory;

	public BrandImageFileLoadTask(ImageView view, BrandInfo asset, String directory) {
		imageViewRef = new WeakReference<ImageView>(view);
		this.asset = asset;
		this.directory = directory;
	}

	protected String downloadImage(Void... params) {
		String path = null;
		File file = new File(directory, asset.getKeyStr() + ".png");
		if (!file.exists()) {
			// The 720 variant is tried first; if it fails, the plain image.png is fetched into the
			// same file.
			boolean ok = NetworkHttp.downloadFile(asset.getStampUrl() + "image_720.png", file);
			if (ok && file.exists()) {
				path = file.getAbsolutePath();
			} else {
				ok = NetworkHttp.downloadFile(asset.getStampUrl() + "image.png", file);
				if (ok && file.exists()) {
					path = file.getAbsolutePath();
				}
			}
		}
		return path;
	}

	protected void showImage(String path) {
		if (!TextUtils.isEmpty(path)) {
			final ImageView imageView = imageViewRef.get();
			// Skips silently when the view has been collected or decoding returns null.
			if (imageView != null) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				ScreenSettings settings = ScreenSettings.getInstance();
				// The sample size from getSizeLevel shrinks the decode; 2 gives half the width and
				// height, a quarter of the pixels.
				options.inSampleSize = settings.getSizeLevel();
				options.inPreferredConfig = settings.getBitmapConfig(true);
				Bitmap bitmap = BitmapFactory.decodeFile(path, options);
				if (bitmap != null) {
					imageView.setImageBitmap(bitmap);
				}
			}
		}
	}

	@Override
	protected String doInBackground(Void... params) {
		return downloadImage();
	}

	@Override
	protected void onPostExecute(String result) {
		showImage(result);
	}
}
