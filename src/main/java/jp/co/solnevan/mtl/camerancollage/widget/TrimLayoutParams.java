/*
 * Margin layout parameters offering only the width-and-height and copy-from-MarginLayoutParams
 * constructors.
 */
package jp.co.solnevan.mtl.camerancollage.widget;

import android.view.ViewGroup;

public class TrimLayoutParams extends ViewGroup.MarginLayoutParams {
	public TrimLayoutParams(int width, int height) {
		super(width, height);
	}
	
	public TrimLayoutParams(ViewGroup.MarginLayoutParams source) {
		super(source);
	}
}
