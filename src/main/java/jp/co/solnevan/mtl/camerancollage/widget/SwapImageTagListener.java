/*
 * Animation-end handler that copies the third small thumb's drawable and tag into the single
 * thumb, sets the owner to mode 1 and clears animating. It then reports the third thumb as
 * finished and passes the new mode to onDeselect.
 */
package jp.co.solnevan.mtl.camerancollage.widget;

import android.view.animation.Animation;

import jp.co.solnevan.mtl.camerancollage.widget.animation.BaseAnimationListener;

/**
 * スワップ用アニメーション後の画像タグ入れ替え処理.
 * 
 */
class SwapImageTagListener extends BaseAnimationListener {
	final AlbumPageView owner;
	private final long delay;
	
	/**
	 * Constructor.
	 */
	SwapImageTagListener(AlbumPageView view, long delay) {
		this.owner = view;
		this.delay = delay;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		owner.singleThumb.setImageDrawable(owner.smallThumb3.getDrawable());
		owner.singleThumb.setTag(owner.smallThumb3.getTag());
		// State changes precede the callbacks, so both see the updated owner.
		owner.setMode(1);
		owner.animating = false;
		owner.callback.onViewAnimationFinish(owner.smallThumb3, delay);
		owner.callback.onDeselect(owner.mode);
	}
}
