/*
 * Loads trim images from assets under trim/, chosen by name or by position in the trim_black_list
 * resource, and halves them unless the screen is reported as large; getTrimImageName reads
 * trim_thumb_list instead.
 */
package jp.co.solnevan.mtl.camerancollage.collage;

import android.content.Context;
import android.graphics.Bitmap;

import jp.co.solnevan.mtl.camerancollage.bitmap.BitmapUtils;
import jp.co.solnevan.mtl.camerancollage.bitmap.ScreenSettings;

import qpmt.afgcx.qbechz.R;

/**
 * トリミングの画像を提供する。
 */
public class TrimImages {

	public static Bitmap getTrimImage(Context context, int position) {
		String[] names = context.getResources().getStringArray(R.array.trim_black_list);
		// Out-of-range positions return null without touching assets.
		if (names != null && position >= 0 && position < names.length) {
			return getTrimImage(context, names[position]);
		}
		return null;
	}

	public static Bitmap getTrimImage(Context context, String name) {
		Bitmap trimImage = BitmapUtils.decodeAsset("trim/" + name, null);
		if (trimImage != null) {
			// 大画面でない場合は、トリムを半分に縮める
			if (!ScreenSettings.getInstance().isLargeScreen()) {
				// The original is kept so it can be passed with its scaled copy to
				// recycleOldBitmap.
				Bitmap tmp = trimImage;
				trimImage = BitmapUtils.scaleBitmap(trimImage, 0.5f, null);
				BitmapUtils.recycleOldBitmap(tmp, trimImage);
			}
		}
		return trimImage;
	}

	public static String getTrimImageName(Context context, int id) {
		String name = "";
		String[] names = context.getResources().getStringArray(R.array.trim_thumb_list);
		// An out-of-range id gives an empty string; ids index trim_thumb_list, not the list
		// getTrimImage(int) uses.
		if (names != null && id >= 0 && id < names.length) {
			name = names[id];
		}
		return name;
	}

	public static String[] getTrimImagePath(Context context) {
		return context.getResources().getStringArray(R.array.trim_black_list);
	}
}
