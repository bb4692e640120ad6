/*
 * Animation-end handler for AlbumPageView: copies the second small thumb's image and tag into the
 * single thumb, switches the owner to mode 1, clears animating, then reports the finished view and
 * the new mode to the owner's callback.
 */
package jp.co.solnevan.mtl.camerancollage.widget;

import android.view.animation.Animation;

import jp.co.solnevan.mtl.camerancollage.widget.animation.BaseAnimationListener;

/**
 * 入れ替え用アニメーション後の画像入れ替え処理.
 * 
 */
class ReplaceImageListener extends BaseAnimationListener {
	final AlbumPageView owner;
	private final long delay;
	
	/**
	 * Constructor.
	 */
	ReplaceImageListener(AlbumPageView owner, long delay) {
		this.owner = owner;
		this.delay = delay;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		// Copies the second thumb's image and tag into the single view.
		owner.singleThumb.setImageDrawable(owner.smallThumb2.getDrawable());
		owner.singleThumb.setTag(owner.smallThumb2.getTag());
		// animating is cleared before the callbacks run, so a callback sees the view as idle.
		owner.setMode(1);
		owner.animating = false;
		owner.callback.onViewAnimationFinish(owner.smallThumb2, delay);
		owner.callback.onDeselect(owner.mode);
	}
}
