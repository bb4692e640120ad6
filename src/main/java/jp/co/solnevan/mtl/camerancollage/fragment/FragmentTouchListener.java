/*
 * Touch listener for PhotoSearchFragment: it reports each touch as consumed while the fragment's
 * open flag is true, and lets it pass through otherwise.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.view.MotionEvent;
import android.view.View;

/**
 * サーチフラグメントのタッチリスナー
 * open状態の間はタッチイベントを消費する。
 *
 */
class FragmentTouchListener implements View.OnTouchListener {
	/** 親フラグメント */
	final PhotoSearchFragment fragment;

	/**
	 * コンストラクタ。
	 * @param fragment 親フラグメント
	 */
	FragmentTouchListener(PhotoSearchFragment fragment) { this.fragment = fragment; }

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return fragment.open;
	}
}
