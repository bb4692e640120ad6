/*
 * Reads the font_colors array resource into an int array, using 0xff171717 for any entry that
 * yields no color, and recycles the TypedArray before returning.
 */
package jp.co.solnevan.mtl.camerancollage.collage;

import android.content.Context;
import android.content.res.TypedArray;

import qpmt.afgcx.qbechz.R;

public class TextColor {

	/**
	 * フォントカラー用に用意している色リストを取得します。
	 */
	public static int[] getColorList(Context context) {
		TypedArray colors = context.getResources().obtainTypedArray(R.array.font_colors);
		int[] colorList = new int[colors.length()];
		for (int i = 0; i < colors.length(); i++) {
			colorList[i] = colors.getColor(i, 0xff171717);
		}
		colors.recycle();
		return colorList;
	}
}
