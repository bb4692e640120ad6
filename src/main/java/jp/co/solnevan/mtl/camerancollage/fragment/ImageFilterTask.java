/*
 * Applies a filter of the given type to a source bitmap on a background thread, then shows the
 * result in an ImageView. filterImage first looks in BitmapCache under the path key and filters
 * only on a miss, caching what it makes. showFilteredImage then sets the returned bitmap on the UI
 * thread.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

import jp.co.solnevan.mtl.camerancollage.CameranCollage;
import jp.co.solnevan.mtl.camerancollage.collage.filter.imagefilter.CCImageFilter;
import jp.co.solnevan.mtl.camerancollage.collage.filter.imagefilter.CCImageFilterGroup;
import jp.co.solnevan.mtl.camerancollage.collage.filter.imagefilter.CCImageFilterGroup.FilterType;
import jp.co.solnevan.mtl.camerancollage.photopicker.BitmapCache;
import jp.co.solnevan.mtl.camerancollage.bitmap.BitmapUtils;

/**
 * 画像にフィルタをかけるタスク
 */
class ImageFilterTask extends AsyncTask<Void, Void, Bitmap> {
	/** フィルタ種別 */
	private FilterType filterType;
	/** 元画像 */
	private Bitmap sourceBitmap;
	/** キャッシュのキー */
	private String path;
	/** 結果を表示するImageView */
	private WeakReference<ImageView> filter;

	public ImageFilterTask(ImageView imageView, FilterType filterType, Bitmap sourceBitmap, String path) {
		// Held weakly so a pending task does not keep a discarded view alive; if the view has been
		// collected, the result is simply not shown.
		filter = new WeakReference<ImageView>(imageView);
		this.filterType = filterType;
		this.sourceBitmap = sourceBitmap;
		this.path = path;
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		return filterImage(params);
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		showFilteredImage(result);
	}

	/**
	 * 画像にフィルタを適用する。
	 * 結果はキャッシュに入れておく。
	 * @return フィルタ適用済みのBitmap
	 */
	protected Bitmap filterImage(Void... params) {
		Bitmap bmp = BitmapCache.getBitmap(path);
		// Filters only when the source is usable and the cache holds no live bitmap. If the source
		// is null or recycled on a miss, the cached value (null or recycled) is returned
		// unchanged.
		if (!BitmapUtils.isNullOrRecycled(sourceBitmap) && BitmapUtils.isNullOrRecycled(bmp)) {
			CCImageFilter filter = CCImageFilterGroup.createFilterForType(CameranCollage.getAppContext(), filterType);
			bmp = filter.apply(sourceBitmap);
			// The filter is disposed as soon as it has produced its bitmap, before caching.
			filter.dispose();
			BitmapCache.putBitmap(path, bmp);
		}
		return bmp;
	}

	/**
	 * フィルタを適用した画像を表示する。
	 */
	protected void showFilteredImage(Bitmap result) {
		ImageView imageView = filter.get();
		if (imageView != null) {
			imageView.setImageBitmap(result);
		}
	}
}
