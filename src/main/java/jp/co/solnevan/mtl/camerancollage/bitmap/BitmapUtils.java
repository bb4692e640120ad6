/*
 * Static helpers that create, decode, scale, crop, rotate, copy and save bitmaps and look up image
 * orientation. Failures are reported through a StatusHolder instead of being thrown: 0 on entry, 1
 * for a caught Exception, 4 for an OutOfMemoryError, and 2 or 3 for bad paths and I/O errors while
 * reading streams, with null returned. decodeScaledFile and decodeSampledFile first get the size
 * from getImageSize, which runs decodeFile in bounds-only mode. They then decode at a reduced
 * sample size and resize to the exact target.
 */
package jp.co.solnevan.mtl.camerancollage.bitmap;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.ExifInterface;
import android.os.Build;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import jp.co.solnevan.mtl.camerancollage.CameranCollage;
import jp.co.solnevan.mtl.camerancollage.util.FileUtils;
import jp.co.solnevan.mtl.camerancollage.util.StatusHolder;

/**
 * bitmap関連の共通関数群
 * 
 */
public class BitmapUtils {

	/**
	 * Rectに対してベースとなるRectをfitするScaleを取得
	 */
	public static float getFitScale(float baseWidth, float baseHeight, float boundWidth,
			float boundHeight) {
		float scale;
		// Comparing aspect ratios picks the smaller of the two base-to-bound ratios. For example,
		// base 400x200 against bound 100x100 has aspect 2 > 1, so the height ratio 200/100 = 2 is
		// returned rather than the width ratio 4.
		if ((baseWidth / baseHeight) > (boundWidth / boundHeight)) {
			scale = (float) baseHeight / boundHeight;
		} else {
			scale = (float) baseWidth / boundWidth;
		}
		return scale;
	}

	/**
	 * createBitmap
	 */
	public static Bitmap createBitmap(int width, int height, Bitmap.Config config,
			StatusHolder holder) {
		Bitmap bitmap = null;
		StatusHolder.setStatus(holder, 0);
		try {
			// Any failure leaves bitmap null, so callers must check both the returned value and
			// the holder.
			bitmap = Bitmap.createBitmap(width, height, config);
		} catch (Exception e) {
			StatusHolder.setStatus(holder, 1);
		} catch (OutOfMemoryError e) {
			StatusHolder.setStatus(holder, 4);
		}
		return bitmap;
	}

	/**
	 * decode resource
	 */
	public static Bitmap decodeResource(int resID, StatusHolder holder) {
		Bitmap bitmap = null;
		StatusHolder.setStatus(holder, 0);
		try {
			bitmap = BitmapFactory.decodeResource(CameranCollage.getContext().getResources(), resID);
		} catch (Exception e) {
			StatusHolder.setStatus(holder, 1);
		} catch (OutOfMemoryError e) {
			StatusHolder.setStatus(holder, 4);
		}
		return bitmap;
	}

	/**
	 * 画像のスケーリング処理。元画像は変更されません。
	 */
	public static Bitmap scaleBitmap(Bitmap srcBitmap, float ratio, StatusHolder holder) {
		StatusHolder.setStatus(holder, 0);
		// A null or recycled source is reported as status 1 before its size is read.
		if (BitmapUtils.isNullOrRecycled(srcBitmap)) {
			StatusHolder.setStatus(holder, 1);
			return null;
		}

		// Sizes are truncated toward zero: a 1000x750 bitmap at ratio 0.5 becomes 500x375, and at
		// 0.333 it becomes 333x249.
		int width = (int) (srcBitmap.getWidth() * ratio);
		int height = (int) (srcBitmap.getHeight() * ratio);
		return resizeBitmap(srcBitmap, width, height, holder);
	}

	/**
	 * 画像のクロッピング処理。
	 */
	public static Bitmap cropBitmap(Bitmap srcBitmap, int x, int y, int width, int height,
			StatusHolder holder) {
		Bitmap dist = null;
		StatusHolder.setStatus(holder, 0);
		try {
			// A rectangle that reaches outside the source makes createBitmap throw, which ends up
			// as status 1.
			dist = Bitmap.createBitmap(srcBitmap, x, y, width, height);
		} catch (Exception e) {
			StatusHolder.setStatus(holder, 1);
		} catch (OutOfMemoryError e) {
			StatusHolder.setStatus(holder, 4);
		}
		return dist;
	}

	/**
	 * 画像のリサイズ処理。元画像は変更されません。
	 */
	public static Bitmap resizeBitmap(Bitmap srcBitmap, int width, int height, StatusHolder holder) {
		StatusHolder.setStatus(holder, 0);
		Bitmap dist = null;
		try {
			dist = Bitmap.createScaledBitmap(srcBitmap, width, height, true);
		} catch (Exception e) {
			StatusHolder.setStatus(holder, 1);
		} catch (OutOfMemoryError e) {
			StatusHolder.setStatus(holder, 4);
		}

		return dist;
	}

	/**
	 * 画像のローテーション処理。元画像は変更されません。
	 */
	public static Bitmap rotateBitmap(Bitmap srcBitmap, int degree, StatusHolder out) {
		StatusHolder.setStatus(out, 0);
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);

		int srcWidth = srcBitmap.getWidth();
		int srcHeight = srcBitmap.getHeight();
		Bitmap dist = null;
		try {
			// The matrix makes createBitmap size the result to the rotated bounds, so 90 or 270
			// degrees swaps width and height.
			dist = Bitmap.createBitmap(srcBitmap, 0, 0, srcWidth, srcHeight, matrix, true);
		} catch (Exception ex) {
			StatusHolder.setStatus(out, 1);
		} catch (OutOfMemoryError e) {
			StatusHolder.setStatus(out, 4);
		}
		return dist;
	}

	/**
	 * copyBitmap
	 */
	public static Bitmap copyBitmap(Bitmap src, StatusHolder out) {
		Bitmap bitmap = null;
		StatusHolder.setStatus(out, 0);
		try {
			// The copy is always ARGB_8888 and mutable, whatever the config of the source.
			bitmap = src.copy(Bitmap.Config.ARGB_8888, true);
		} catch (Exception e) {
			StatusHolder.setStatus(out, 1);
		} catch (OutOfMemoryError e) {
			StatusHolder.setStatus(out, 4);
		}
		return bitmap;
	}

	// サンプリングをかけて読み込み
	public static Bitmap decodeScaledFile(String filePath, float ratio, StatusHolder holder) {
		StatusHolder.setStatus(holder, 0);
		Bitmap dist = null;
		Point imageSize = getImageSize(filePath);
		// A non-positive size covers files that decodeFile read without recording an error but
		// could not be decoded.
		if (imageSize == null || imageSize.x <= 0 || imageSize.y <= 0) {
			// デコード失敗
			StatusHolder.setStatus(holder, 1);
			return null;
		}

		// Example: a 4000x3000 file at ratio 0.25 asks decodeSampledFile for 1000x750.
		int width = (int) (imageSize.x * ratio);
		int height = (int) (imageSize.y * ratio);
		dist = decodeSampledFile(filePath, width, height, holder);
		return dist;
	}

	/**
	 * サンプリングをかけて読み込み
	 */
	public static Bitmap decodeSampledFile(String filePath, int reqWidth, int reqHeight,
			StatusHolder out) {
		StatusHolder.setStatus(out, 0);
		Bitmap oldBitmap = null;
		Bitmap newBitmap = null;

		Point imageSize = getImageSize(filePath);
		if (imageSize == null || imageSize.x <= 0 || imageSize.y <= 0 || reqWidth <= 0
				|| reqHeight <= 0) {
			// デコード失敗
			StatusHolder.setStatus(out, 1);
			return null;
		}

		// On an exact size match the file is decoded at full size with no resize, so oldBitmap
		// stays null and nothing is recycled.
		if (imageSize.x == reqWidth && imageSize.y == reqHeight) {
			// サンプリング不要
			newBitmap = decodeFile(filePath, null, out);
		} else {
			// サンプルサイズの計算
			int sampleSize = Math.min(imageSize.x / reqWidth, imageSize.y / reqHeight);
			// The smaller integer ratio keeps the decoded image at least as large as the request
			// on both axes. For example, 4000x3000 to 1000x600 gives min(4, 5) = 4 and decodes
			// 1000x750. A request larger than the image divides to 0, which is raised to 1.
			if (sampleSize <= 0) {
				sampleSize = 1;
			}
			BitmapFactory.Options bfOptions = new BitmapFactory.Options();
			bfOptions.inSampleSize = sampleSize;
			bfOptions.inPurgeable = true;
			bfOptions.inJustDecodeBounds = false;
			// decodeFile sets the status for its own failures, so this early return sets none.
			oldBitmap = decodeFile(filePath, bfOptions, out);
			if (oldBitmap == null) {
				// デコード失敗
				return null;
			}

			// The sampled bitmap is then scaled to the exact requested size, which may change its
			// aspect ratio.
			newBitmap = resizeBitmap(oldBitmap, reqWidth, reqHeight, out);
		}

		// The intermediate bitmap is recycled unless the resize returned that same bitmap. If the
		// resize failed, it is still recycled and null is returned.
		recycleOldBitmap(oldBitmap, newBitmap);
		return newBitmap;
	}

	/**
	 * BitmapFactory#decodeFile
	 */
	@SuppressLint("NewApi")
	public static Bitmap decodeFile(String filePath, BitmapFactory.Options options,
			StatusHolder out) {
		StatusHolder.setStatus(out, 0);
		InputStream istream = null;
		Bitmap bitmap = null;
		// A fresh Options object is created when none is given so inMutable can be set. A caller's
		// options object is changed in place, and from API 11 on the result is mutable.
		if (options == null) {
			options = new BitmapFactory.Options();
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			options.inMutable = true;
		}

		try {
			// An empty path gives status 2. A null path throws here and is caught as status 1.
			if (filePath.isEmpty()) {
				StatusHolder.setStatus(out, 2);
				return null;
			}

			// httpでのURL取得の場合はURL対応
			if (filePath.startsWith("http://") || filePath.startsWith("https://")) {
				URL url = new URL(filePath);
				istream = url.openStream();
			} else {
				istream = new FileInputStream(new File(filePath));
			}
			// With inJustDecodeBounds set, this returns null but fills outWidth and outHeight,
			// which getImageSize reads.
			bitmap = BitmapFactory.decodeStream(istream, null, options);
		} catch (MalformedURLException e) {
			// MalformedURLException is an IOException, so it must be caught first to give status 2
			// rather than 3.
			StatusHolder.setStatus(out, 2);
		} catch (IOException e) {
			StatusHolder.setStatus(out, 3);
		} catch (Exception e) {
			StatusHolder.setStatus(out, 1);
		} catch (OutOfMemoryError e) {
			StatusHolder.setStatus(out, 4);
		} finally {
			FileUtils.closeQuietly(istream);
		}
		return bitmap;
	}

	/**
	 * decodeAsset
	 */
	public static Bitmap decodeAsset(String src, StatusHolder out) {
		StatusHolder.setStatus(out, 0);
		Bitmap dist = null;
		InputStream is = null;
		try {
			is = CameranCollage.getContext().getResources().getAssets().open(src);
			// Assets are decoded with default options, so unlike decodeFile the result is not made
			// mutable.
			dist = BitmapFactory.decodeStream(is);
		} catch (IOException e) {
			StatusHolder.setStatus(out, 3);
		} catch (Exception e) {
			StatusHolder.setStatus(out, 1);
		} catch (OutOfMemoryError e) {
			StatusHolder.setStatus(out, 4);
		} finally {
			FileUtils.closeQuietly(is);
		}
		return dist;
	}

	/**
	 * 画像ファイルから横幅・縦幅を取得
	 */
	public static Point getImageSize(String imageFilePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		StatusHolder out = new StatusHolder(0);
		decodeFile(imageFilePath, options, out);
		// A private holder leaves the caller's status untouched. The result is null unless the
		// holder still reports idle after decodeFile.
		if (!out.isIdle()) {
			return null;
		}
		return new Point(options.outWidth, options.outHeight);
	}

	/**
	 * 不要なBitmapのrecycle
	 */
	public static void recycleOldBitmap(Bitmap oldBitmap, Bitmap newBitmap) {
		// The bitmaps are compared by hashCode, not by reference. A null newBitmap still lets
		// oldBitmap be recycled.
		if (oldBitmap != null && (newBitmap == null || oldBitmap.hashCode() != newBitmap.hashCode())) {
			recycleBitmap(oldBitmap);
		}
	}

	public static boolean isNullOrRecycled(final Bitmap bitmap) {
		return bitmap == null || bitmap.isRecycled();
	}

	public static void recycleBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	/**
	 * bitmapをpathに保存する
	 */
	public static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
		boolean result = false;
		if (isNullOrRecycled(bitmap)) {
			return result;
		}

		File f = new File(path);
		// An existing file is deleted before writing, so if the write then fails the old file is
		// gone and false is returned.
		if (f.exists()) {
			f.delete();
		}

		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(f);
			// result becomes true once compress returns without throwing.
			bitmap.compress(format, 100, fos);
			result = true;
		} catch (Exception e) {

		} finally {
			FileUtils.closeQuietly(fos);
		}
		return result;
	}

	/**
	 * Rectに対してベースとなるRectをcoverするScaleを取得
	 */
	public static float getCoverScale(float baseWidth, float baseHeight, float boundWidth,
			float boundHeight) {
		float scale;
		// Picks the larger ratio, the mirror of getFitScale: base 400x200 against bound 100x100
		// returns the width ratio 400/100 = 4.
		if ((baseWidth / baseHeight) > (boundWidth / boundHeight)) {
			scale = (float) baseWidth / boundWidth;
		} else {
			scale = (float) baseHeight / boundHeight;
		}
		return scale;
	}

	/**
	 * 画像ファイルから回転角度を取得する
	 * @param srcPath
	 * @return 回転角度(度), -1:該当なし
	 */
	public static int getExifOrientation(String srcPath) {
		Cursor cursor = null;
		int orientationDegree = -1;
		try {
			//Media.ORIENTATIONにて回転角度を取得。
			cursor = CameranCollage.getContext().getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media.ORIENTATION }, // column
					MediaStore.Images.Media.DATA + "=?", // for where selection
					new String[] { srcPath }, // for where param
					null // sortへそのまま渡される
					);

			// MediaStore is tried first by matching the DATA column to the path. A matching row
			// returns its stored degrees, which can be 0.
			if (cursor != null && cursor.moveToFirst()) {
				//取得できた場合はその値を使う
				orientationDegree = cursor.getInt(0);
			} else {
				//なければExifInterfaceより取得
				ExifInterface exif = new ExifInterface(srcPath);
				// EXIF values other than the three rotations, including normal orientation and a
				// missing tag, leave -1. A MediaStore row would instead give 0 for an unrotated
				// image.
				int exifAttrOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
				switch (exifAttrOrientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					orientationDegree = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					orientationDegree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					orientationDegree = 270;
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			// Any failure in the query or in the EXIF read yields -1, and the cursor is closed in
			// finally.
			orientationDegree = -1;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return orientationDegree;
	}
}
