/*
 * Loads a thumbnail for an ImageView off the UI thread and shows it afterwards. The background
 * step tries a memory cache shared by all tasks, then the file at filePath, then the network. It
 * stores the result in memory and writes network results to filePath as PNG. The constructor sets
 * the view's tag to the URL and completion checks it, so only the newest task for a view sets its
 * image.
 */
package jp.co.solnevan.mtl.camerancollage.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import jp.co.solnevan.mtl.camerancollage.bitmap.ScreenSettings;
import jp.co.solnevan.mtl.camerancollage.network.NetworkHttp;
import jp.co.solnevan.mtl.camerancollage.util.FileUtils;

/**
 * View に配置するサムネイル Bitmap を取得
 * 
 */
public class BitmapLoadTask extends AsyncTask<Void, Void, Bitmap> {
	
	/**
	 * Static, so every task shares one cache keyed by image URL.
	 */
	private static LruCache<String, Bitmap> thumbnailCache = new BitmapCache(1024 * 1024/* 1MB 分 */);
	
	ImageView imageView;
	String imageUrl;
	String filePath;
	boolean fitWidth;
	
	public BitmapLoadTask(ImageView imageView, String imageUrl, String filePath) {
		this(imageView, imageUrl, filePath, false);
	}
	public BitmapLoadTask(ImageView imageView, String imageUrl, String filePath, boolean fitWidth) {
		this.imageView = imageView;
		this.imageUrl = imageUrl;
		// An empty path becomes null, which later skips writing a downloaded bitmap to disk.
		if (!TextUtils.isEmpty(filePath)) {
			this.filePath = filePath;
		} else {
			this.filePath = null;
		}
		this.imageView.setTag(imageUrl);
		this.fitWidth = fitWidth;
	}
	
	@Override
	protected Bitmap doInBackground(Void... params) {
		return loadBitmap(params);
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		showBitmap(result);
	}

	protected Bitmap loadBitmap(Void... params) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		ScreenSettings settings = ScreenSettings.getInstance();
		options.inPreferredConfig = settings.getBitmapConfig(true);
		Bitmap bmp = thumbnailCache.get(imageUrl);
		if (bmp == null) {
			boolean fileExists = false;
			// サムネイルのファイルキャッシュから読み込む
			if (FileUtils.fileExists(filePath)) {
				bmp = BitmapFactory.decodeFile(filePath, options);
			}
			if (bmp == null) {
				// ネットワークから読み込む
				options.inSampleSize = settings.getSizeLevel();
				bmp = NetworkHttp.decodeBitmapFromUrl(imageUrl, options);
			} else {
				fileExists = true;
			}
			if (bmp != null) {
				thumbnailCache.put(imageUrl, bmp);
				// A bitmap read from the file, or one with no path to write to, needs no
				// write-back.
				if (fileExists || filePath == null) {
					return bmp;
				}
				File file = new File(filePath);
				File dir = file.getParentFile();
				if (!dir.exists()) {
					dir.mkdirs();
				}
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(file);
					bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
				} catch (FileNotFoundException e) {
				} finally {
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
						}
					}
				}
			}
		}
		return bmp;
	}

	protected void showBitmap(Bitmap result) {
		Object tag = imageView.getTag();
		// A later task for the same view has replaced the tag, so a stale result is dropped here.
		boolean valid = (tag != null && tag instanceof String && imageUrl.equals(tag));
		if (valid && result != null) {
			imageView.setImageBitmap(result);
			if (fitWidth) {
				int viewWidth = imageView.getMeasuredWidth();
				if (viewWidth > 0) {
					int tmpWidth = result.getWidth();
					int tmpHeight = result.getHeight();
					// Keeps the bitmap's aspect ratio at the view's width; e.g. a 200x100 bitmap
					// in a 300-wide view gets height 300*100/200 = 150, rounded down by integer
					// division. An unmeasured view (width 0) is left as is.
					int height = viewWidth * tmpHeight / tmpWidth;
					ViewGroup.LayoutParams prm = imageView.getLayoutParams();
					prm.height = height;
					imageView.setLayoutParams(prm);
				}
			}
		}
		super.onPostExecute(result);
	}

}
