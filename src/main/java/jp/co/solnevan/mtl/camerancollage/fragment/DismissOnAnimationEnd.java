/*
 * Dismisses the owner's dialog when an animation ends, but only if the dialog still exists and is
 * showing, so a late or repeated end does nothing.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.app.Dialog;
import android.view.animation.Animation;

import jp.co.solnevan.mtl.camerancollage.widget.animation.BaseAnimationListener;

/**
 * アニメーション終了後にダイアログをdismissするリスナ
 */
class DismissOnAnimationEnd extends BaseAnimationListener {

	final AlertDialogFragment owner;

	DismissOnAnimationEnd(AlertDialogFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationEnd(final Animation animation) {
		// ダイアログをdismiss
		final Dialog dialog = owner.getDialog();
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
