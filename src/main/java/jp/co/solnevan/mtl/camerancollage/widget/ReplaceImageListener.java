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
		// Copies only the image; the tag of singleThumb is left unchanged.
		owner.singleThumb.setImageDrawable(owner.secondSmallThumb.getDrawable());
		owner.setMode(1);
		owner.animating = false;
		owner.callback.onViewAnimationFinish(owner.secondSmallThumb, delay);
		owner.callback.onDeselect(owner.mode);
	}
}
