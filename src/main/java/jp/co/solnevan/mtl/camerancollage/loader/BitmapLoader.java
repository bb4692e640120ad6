/*
 * Loader that yields a bitmap for a URL, with a static memory cache keyed by URL and an optional
 * PNG copy in the app cache directory. onStartLoading delivers a cached bitmap at once and loads
 * only when none is cached or content changed. loadBitmap reads the file, falls back to the
 * network, and writes the PNG whenever it got a bitmap.
 */
package jp.co.solnevan.mtl.camerancollage.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import jp.co.solnevan.mtl.camerancollage.network.NetworkHttp;

/**
 * メモリにキャッシュする Bitmap Loader
 * 
 */
public class BitmapLoader extends AsyncTaskLoader<Bitmap> {

	private static LruCache<String, Bitmap> bitmapCache = new BitmapCache(1024 * 1024/* 1MB 分 */);
	
	String url;
	String filePath;
	boolean useDiskCache;
	
	public BitmapLoader(Context context, String url, String fileName) {
		super(context);
		this.url = url;
		// With no file name, filePath stays null and disk caching stays off.
		if (!TextUtils.isEmpty(fileName)) {
			this.filePath = context.getCacheDir() + "/" + fileName;
			this.useDiskCache = true;
		}
	}

	@Override
	public Bitmap loadInBackground() {
		return loadBitmap();
	}
	
	public Bitmap loadBitmap() {
		Bitmap bmp = null;
		if (useDiskCache) {
			// ファイルキャッシュから読み込む
			bmp = BitmapFactory.decodeFile(filePath);
		}
		if (bmp == null) {
			// ネットワークから読み込む
			bmp = NetworkHttp.fetchBitmap(url);
		}
		// Also runs for a bitmap just read from disk, rewriting the same file.
		if (useDiskCache && bmp != null) {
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
				e.printStackTrace();
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
					}
				}
			}
		}
		return bmp;
	}
	
	@Override
	protected void onReset() {
		super.onReset();
		
		// Cancels any running load when the loader is reset.
		onStopLoading();
	}

	@Override
	protected void onStartLoading() {
		Bitmap cache = bitmapCache.get(url);
		if (cache != null) {
			cacheAndDeliver(cache);
		}
		// can't return cached data. invoke again.
		if (takeContentChanged() || cache == null) {
			forceLoad();
		}
	}

	@Override
	protected void onStopLoading() {
		super.onStopLoading();
		
		cancelLoad();
	}

	public void cacheAndDeliver(Bitmap bmp) {
		// After reset the result is not delivered and the URL's cached entry is dropped, so the
		// next start loads again.
		if (isReset()) {
			if (bitmapCache.get(url) != null) {
				bitmapCache.remove(url);
			}
		} else {
			bitmapCache.put(url, bmp);
			super.deliverResult(bmp);
		}
	}
	
	@Override
	public void deliverResult(Bitmap data) {
		cacheAndDeliver(data);
	}

}
