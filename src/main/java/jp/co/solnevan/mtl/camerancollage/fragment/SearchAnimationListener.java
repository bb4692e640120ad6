/*
 * Completes the search screen's animation using the fragment's shared fields. It clears open,
 * snapshots photoSearchLayout, uses the snapshot's top strip as the background of openButton and
 * shows that button, aligns the layout to the button's top, and clears animating. Because open
 * becomes false only here, FragmentTouchListener keeps consuming touches for the whole animation.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import jp.co.solnevan.mtl.camerancollage.widget.animation.BaseAnimationListener;

import qpmt.afgcx.qbechz.R;

/**
 * 検索画面のアニメーションのリスナー
 *
 */
class SearchAnimationListener extends BaseAnimationListener {
	/** 親フラグメント */
	final PhotoSearchFragment fragment;

	/**
	 * コンストラクタ。
	 * @param fragment 親フラグメント
	 */
	SearchAnimationListener(PhotoSearchFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		fragment.open = false; // アニメーションが終わってから初めて閉じる
		fragment.photoSearchLayout.setDrawingCacheEnabled(true);
		fragment.photoSearchLayout.buildDrawingCache(true);
		Bitmap bitmap = fragment.photoSearchLayout.getDrawingCache();
		DisplayMetrics metrics = fragment.getResources().getDisplayMetrics();
		// The strip height scales with screen width: on a 1080-pixel-wide screen it is 110 * 1.5 =
		// 165 pixels, and createBitmap needs the cached bitmap to be at least that tall.
		int height = (int)(110 * (metrics.widthPixels / 720.0f));
		Bitmap openBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), height);
		fragment.photoSearchLayout.setDrawingCacheEnabled(false);
		fragment.openButton.setBackgroundDrawable(new BitmapDrawable(fragment.getResources(), openBitmap));
		fragment.openButton.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_TOP, fragment.openButton.getId());
		fragment.photoSearchLayout.setLayoutParams(params);
		fragment.photoSearchBaseLayout.requestLayout();
		fragment.photoSearchBaseLayout.invalidate();
		fragment.photoSearchLayout = (RelativeLayout)fragment.photoSearchBaseLayout.findViewById(R.id.photo_search_layout);
		fragment.animating = false;
	}
}
