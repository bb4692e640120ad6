package jp.co.solnevan.mtl.camerancollage.widget;

import android.view.View;

/**
 * Callback.
 * 
 */
public interface AnimationCallback {

	/**
	 * アニメーション ループ開始時に呼び出されます.
	 * 
	 * @param intervalTime
	 */
	void onAnimationStart(long intervalTime);

	/**
	 * 各ビューに対し、アニメーション前に呼び出されます.
	 * 
	 * @param animationTargetView
	 */
	void onViewAnimationStart(View animationTargetView, long delay);


	/**
	 * アニメーション ループ終了時に呼び出されます.
	 */
	void onAnimationFinish();

	/**
	 * 各ビューに対し、アニメーション後に呼び出されます.
	 * 
	 * @param animationTargetView
	 */
	void onViewAnimationFinish(View animationTargetView, long delay);

	/**
	 * インターバル時間毎に呼び出されます.
	 * 
	 * @param intervalTime
	 */
	void onAnimationTick(long intervalTime);

	/**
	 * 選択時に呼び出されます.
	 * 
	 * @param position
	 */
	void onSelect(int position);

	/**
	 * 選択解除時に呼び出されます.
	 * 
	 * @param position
	 */
	void onDeselect(int position);
	
}
