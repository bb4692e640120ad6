/*
 * Loads an asset's thumbnail into an ImageView, from the app's bundled assets or from downloaded
 * files, through a process-wide byte-bounded cache. The constructor resolves the path and stores
 * it as the view's tag; showBitmap sets the image only when the tag still matches, so a view
 * reused for another asset ignores stale results. load decodes and shows on the calling thread,
 * while execute runs the decode in the background.
 */
package jp.co.solnevan.mtl.camerancollage.loader;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import java.io.IOException;

import jp.co.solnevan.mtl.camerancollage.bitmap.ScreenSettings;
import jp.co.solnevan.mtl.camerancollage.model.ContentAsset;

public class BrandImageLoadTask extends AsyncTask<Void, Void, Bitmap>{

	/**
	 * Shared by every task; 1024*1024 is a 1 MiB byte budget under BitmapCache's sizing.
	 */
	private static LruCache<String, Bitmap> bitmapCache
		= new BitmapCache(1024*1024);

	ImageView imageView;
	ContentAsset asset;
	String path;

	public BrandImageLoadTask(ImageView view, ContentAsset asset) {
		imageView = view;
		this.asset = asset;
		// location 1: bundled in the app assets, 2: downloaded to the files directory
		if (this.asset.getLocation() == 1) {
			path = "builtin_brands/";
		} else if (this.asset.getLocation() == 2) {
			path = imageView.getContext().getFilesDir().getAbsolutePath() + "/"
					+ "brands/";
		} else {
			throw new IllegalArgumentException("invalid brand asset location");
		}
		// For location 1 the path stays relative to the assets root, for location 2 it is
		// absolute; either way it is also the cache key.
		path += asset.buildPath("min_");
		view.setTag(path);
	}

	private void showBitmap(Bitmap bitmap) {
		final Object tag = imageView.getTag();
		if (tag != null
				&& (tag instanceof String)
				&& path.equals(tag)
				&& bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
	}

	protected Bitmap decodeBitmap(Void... params) {
		Bitmap bitmap = bitmapCache.get(path);
		if (bitmap == null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			ScreenSettings settings = ScreenSettings.getInstance();
			options.inPreferredConfig = settings.getBitmapConfig(true);
			options.inSampleSize = settings.getSizeLevel();

			if (asset.getLocation() == 1) {
				AssetManager manager = imageView.getResources().getAssets();
				try {
					bitmap = BitmapFactory.decodeStream(manager.open(path), null, options);
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else if (asset.getLocation() == 2) {
				bitmap = BitmapFactory.decodeFile(path, options);
			}

			// A failed decode returns null and is not cached, so the next request retries it.
			if (bitmap != null) {
				bitmapCache.put(path, bitmap);
			}
		}

		return bitmap;
	}

	public void load() {
		showBitmap(decodeBitmap());
	}

	protected void onBitmapLoaded(Bitmap bitmap) {
		showBitmap(bitmap);
		super.onPostExecute(bitmap);
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		return decodeBitmap();
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		onBitmapLoaded(result);
	}
}
