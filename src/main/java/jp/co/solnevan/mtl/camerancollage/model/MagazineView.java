/*
 * Draws a brand's magazine cover as a 350 by 430 bitmap: a shared background with the cover image
 * drawn over it at the origin. The constructor first tries the cover file for the brand's current
 * count. If that is missing, it shows the newest older cover or a bundled loading image and starts
 * a CoverLoadTask. That task reads the package-private brand, itemId and listener, then sets
 * bitmap once the new cover arrives.
 */
package jp.co.solnevan.mtl.camerancollage.model;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;

import jp.co.solnevan.mtl.camerancollage.CameranCollage;
import jp.co.solnevan.mtl.camerancollage.bitmap.BitmapUtils;
import jp.co.solnevan.mtl.camerancollage.photopicker.BitmapCache;
import jp.co.solnevan.mtl.camerancollage.util.NoOpLogger;
import jp.co.solnevan.mtl.camerancollage.widget.BitmapItem;

import qpmt.afgcx.qbechz.R;

/**
 * ブランド選択のマガジン表紙用画像
 * 
 */
public class MagazineView extends BitmapItem {
	final static String TAG = MagazineView.class.getSimpleName();

	CoverListener listener;
	LayerData brand;

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
	private Paint filterPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);

	/**
	 * コンストラクタ
	 * @param brandInfo ブランド情報
	 * @param listener イベントリスナ
	 */
	public MagazineView(LayerData brandInfo, CoverListener listener) {
		super();

		// Brand情報を反映
		brand = brandInfo;
		this.listener = listener;

		itemId = brand.getId();
		NoOpLogger.logDebug(TAG, "[id:" + itemId + "]Magazine");

		// Source region for draw, matching the 350 by 430 size of every composed cover.
		clipRect = new Rect(0, 0, 350, 430);

		// Starts selected so draw paints the cover.
		selected = true;

		// ロック中の描画用フィルタ
		PorterDuffColorFilter lkf = new PorterDuffColorFilter(0x77000000,
				PorterDuff.Mode.SRC_ATOP);
		// Semi-transparent black drawn only over the cover's own pixels (SRC_ATOP), which darkens
		// a locked cover without changing its shape.
		filterPaint.setColorFilter(lkf);

		// コンテンツ取得と、ダウンロード
		Bitmap cover = loadCover();
		if(cover == null){
			cover = loadLoadingCover();
			startCoverDownload();
		}

		bitmap = cover;
	}


	/**
	 * 背景画像を取得
	 * @return Bitmap
	 */
	private Bitmap loadBackground() {
		NoOpLogger.logDebug(TAG, "[id:" + itemId + "]getBgImage");

		// Cached under one key shared by every instance, so the resource is decoded and sized
		// once; a blank fallback is cached too.
		Bitmap bgImage = BitmapCache.getBitmap("MagazineBgImage");
		if (bgImage == null) {
			bgImage = BitmapUtils.decodeResource(
					R.drawable.bg_book, null);
			if (bgImage == null) {
				// 読み込めない場合は空の画像を使う
				NoOpLogger.logError(TAG, "[id:" + itemId + "]getBgImage not found bgImage");
				bgImage = BitmapUtils.createBitmap(
						350,
						430,
						Bitmap.Config.ARGB_8888, null);
			} else {
				// サイズ合わせ
				if (bgImage.getWidth() != 350
						|| bgImage.getHeight() != 430) {
					NoOpLogger.logInfo(TAG, "[id:" + itemId + "]getBgImage resize Image");
					Bitmap resized = BitmapUtils.resizeBitmap(bgImage,
							350,
							430, null);
					BitmapUtils.recycleOldBitmap(bgImage, resized);
					bgImage = resized;
				}
			}
			BitmapCache.putBitmap("MagazineBgImage", bgImage);
		}
		return bgImage;
	}

	/**
	 * カバー画像を取得
	 * @return Bitmap
	 */
	final Bitmap loadCover() {
		Bitmap cover = null;
		NoOpLogger.logDebug(TAG, "[id:" + itemId + "]getCoverImage start");
		// The path is <files>/brands/<name>/brand_cover_<count>.png; a missing or undecodable file
		// returns null, which the constructor treats as a cue to download.
		String coverPath = CameranCollage.getInstance().getFilesDir() +
				"/brands/" +  brand.getName() + "/brand_cover_" + brand.getCount() + ".png";
		Bitmap original = BitmapUtils.decodeSampledFile(coverPath, 
				325, 420, null);
		if(original == null){
			NoOpLogger.logDebug(TAG, "[id:" + itemId + "]getCoverImage not foud corver version:" + brand.getCount());
		} else {
			// 表紙のサイズを規定サイズに収める
			cover = BitmapUtils.createBitmap(350, 
					430, Bitmap.Config.ARGB_8888, null);
			if(cover != null){
				Canvas canvas = new Canvas(cover);
				Bitmap bgImage = loadBackground();
				if(bgImage != null){
					canvas.drawBitmap(bgImage, 0, 0, paint);
				}
				canvas.drawBitmap(original, 0, 0, paint);
				// The decoded source is recycled once drawn, so only the composed bitmap stays
				// alive.
				BitmapUtils.recycleBitmap(original);
			}
		}

		return cover;
	}

	/**
	 * ロード中表紙画像を取得
	 * @return Bitmap
	 */
	private Bitmap loadLoadingCover() {
		NoOpLogger.logDebug(TAG, "[id:" + itemId + "]getLoadingImage start");
		Bitmap loadingCover = null;
		
		// 最後まで溯り検索
		int preVersion = brand.getCount() -1;
		Bitmap original = null;
		// Walks back one version at a time and stops at the first decodable file; with count 3 it
		// tries 2, 1 and 0.
		while(preVersion >= 0){
			String preCoverPath = CameranCollage.getInstance().getFilesDir() +
					"/brands/" +  brand.getName() + "/brand_cover_" + preVersion + ".png";
			original = BitmapUtils.decodeSampledFile(preCoverPath, 
					325, 420, null);
			if(original != null){
				break;
			}
			preVersion--;
		}
		
		// それでも見つからない場合はデフォルト画像
		if(original == null){
			original = BitmapUtils.decodeResource(
					R.drawable.img_cover_loading, null);
			if (null != original) {
				if (original.getWidth() != 325
						|| original.getHeight() != 420) {
					NoOpLogger.logInfo(TAG, "[id:" + itemId + "]getLoadingImage resize Image");
					Bitmap resized = BitmapUtils.resizeBitmap(original, 
							350, 
							430, null);
					BitmapUtils.recycleOldBitmap(original, resized);
					original = resized;
				}
			}
		}

		// 表紙のサイズを規定サイズに収める
		if(original != null){
			loadingCover = Bitmap.createBitmap(350, 
					430, Bitmap.Config.ARGB_8888);
			if(loadingCover != null){
				Canvas canvas = new Canvas(loadingCover);
				Bitmap bgImage = loadBackground();
				if(bgImage != null){
					canvas.drawBitmap(bgImage, 0, 0, paint);
				}
				canvas.drawBitmap(original, 0, 0, paint);
				BitmapUtils.recycleBitmap(original);
			}
		}

		return loadingCover;
	}
	
	/**
	 * 表紙画像ダウンロード開始
	 */
	@SuppressLint("NewApi") private void startCoverDownload(){
		CoverLoadTask imageTask = new CoverLoadTask(this);
		// From Honeycomb on, plain execute runs tasks one at a time, so the thread pool lets
		// several covers download at once.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			imageTask.execute();
		} else {
			imageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}		
	}
	
	/**
	 * Draws nothing until selected; locked covers use the darkening paint, and clipRect is scaled
	 * into rect.
	 */
	@Override
	public void draw(Canvas canvas) {
		// 選択状態の場合のみ描画
		if (selected) {
			// ロック中はフィルタをかけて描画
			canvas.drawBitmap(bitmap, clipRect, rect, !locked ? paint : filterPaint);
		}
	}

}
