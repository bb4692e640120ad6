/*
 * When the footer menu's expand animation ends, it clears the fragment's animating flag, marks the
 * menu as shown, sets the menu button to image level 0 and refreshes button visibility.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.view.animation.Animation;

import jp.co.solnevan.mtl.camerancollage.widget.animation.BaseAnimationListener;

class FooterMenuExpandListener extends BaseAnimationListener {
	final CollageEditFooterMenuFragment fragment;

	FooterMenuExpandListener(CollageEditFooterMenuFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onAnimationEnd(Animation anim) {
		fragment.animating = false;
		fragment.menuButton.setImageLevel(0);
		fragment.menuShown = true;
		fragment.updateButtonVisibility();
		// The fragment may have no callback, so the blank-menu notice is sent only when one is
		// set.
		FooterMenuCallback callback = fragment.getMenuCallback();
		if (callback != null) {
			callback.onOpenMenuBlank();
		}
	}
}
