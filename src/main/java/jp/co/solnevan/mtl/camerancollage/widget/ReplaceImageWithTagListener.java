/*
 * Animation-end handler that copies the first small thumb's drawable and tag into the single
 * thumb, sets the owner to mode 1 and clears animating. The callback then gets the finished view
 * with its delay, followed by onDeselect with the updated mode.
 */
package jp.co.solnevan.mtl.camerancollage.widget;

import android.view.animation.Animation;

import jp.co.solnevan.mtl.camerancollage.widget.animation.BaseAnimationListener;

/**
 * 入れ替え用アニメーション後の画像タグ入れ替え処理.
 * 
 */
class ReplaceImageWithTagListener extends BaseAnimationListener {
	final AlbumPageView owner;
	private final long delay;
	
	/**
	 * Constructor.
	 */
	ReplaceImageWithTagListener(AlbumPageView view, long delay) {
		this.owner = view;
		this.delay = delay;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		owner.singleThumb.setImageDrawable(owner.smallThumb1.getDrawable());
		owner.singleThumb.setTag(owner.smallThumb1.getTag());
		// Mode is set before onDeselect reads owner.mode.
		owner.setMode(1);
		owner.animating = false;
		owner.callback.onViewAnimationFinish(owner.smallThumb1, delay);
		owner.callback.onDeselect(owner.mode);
	}
}
