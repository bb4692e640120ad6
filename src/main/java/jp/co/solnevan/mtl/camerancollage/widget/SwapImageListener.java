/*
 * Animation-end handler that copies the fourth small thumb's image and tag into the single thumb,
 * sets mode 1 and clears animating. It then reports the fourth thumb and delay as finished and
 * calls onDeselect with the owner's mode.
 */
package jp.co.solnevan.mtl.camerancollage.widget;

import android.view.animation.Animation;

import jp.co.solnevan.mtl.camerancollage.widget.animation.BaseAnimationListener;

/**
 * スワップ用アニメーション後の画像入れ替え処理.
 * 
 */
class SwapImageListener extends BaseAnimationListener {
	final AlbumPageView owner;
	private final long delay;
	
	/**
	 * Constructor.
	 */
	SwapImageListener(AlbumPageView view, long delay) {
		this.owner = view;
		this.delay = delay;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		// Copies the fourth thumb's image and tag into the single view.
		owner.singleThumb.setImageDrawable(owner.smallThumb4.getDrawable());
		owner.singleThumb.setTag(owner.smallThumb4.getTag());
		// Owner state is updated before either callback runs.
		owner.setMode(1);
		owner.animating = false;
		owner.callback.onViewAnimationFinish(owner.smallThumb4, delay);
		owner.callback.onDeselect(owner.mode);
	}
}
