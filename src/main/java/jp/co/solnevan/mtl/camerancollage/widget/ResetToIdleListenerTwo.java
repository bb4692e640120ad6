/*
 * At animation end, sets the owner to mode 2, clears animating and passes the resulting mode to
 * the callback's onDeselect. State changes come first so the callback sees them.
 */
package jp.co.solnevan.mtl.camerancollage.widget;

import android.view.animation.Animation;

import jp.co.solnevan.mtl.camerancollage.widget.animation.BaseAnimationListener;

/**
 * アクションモード ->　通常モード へ遷移用
 * 
 */
class ResetToIdleListenerTwo extends BaseAnimationListener {
	final AlbumPageView owner;
	
	/**
	 * Constructor.
	 */
	ResetToIdleListenerTwo(AlbumPageView view) {
		this.owner = view;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		owner.setMode(2);
		owner.animating = false;
		owner.callback.onDeselect(owner.mode);
	}
}
