/*
 * Animation listener that, when the footer menu's collapse animation ends, clears the fragment's
 * animating flag and sets the menu button's image level to 1.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.view.animation.Animation;

import jp.co.solnevan.mtl.camerancollage.widget.animation.BaseAnimationListener;

class FooterMenuCollapseListener extends BaseAnimationListener {
	final CollageEditFooterMenuFragment fragment;

	FooterMenuCollapseListener(CollageEditFooterMenuFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onAnimationEnd(Animation anim) {
		fragment.animating = false;
		fragment.menuButton.setImageLevel(1);
	}

}
