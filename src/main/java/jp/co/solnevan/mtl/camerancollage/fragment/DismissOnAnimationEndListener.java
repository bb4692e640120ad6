/*
 * Dismisses the dialog of an AlertDialogFragment when the animation it listens to ends, and does
 * nothing when there is no dialog or it is no longer showing, so a late or repeated end callback
 * is harmless.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.app.Dialog;
import android.view.animation.Animation;

import jp.co.solnevan.mtl.camerancollage.widget.animation.BaseAnimationListener;

class DismissOnAnimationEndListener extends BaseAnimationListener {

    final AlertDialogFragment owner;

    DismissOnAnimationEndListener(AlertDialogFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animation animation) {

        Dialog dialog = owner.getDialog();

        if (dialog == null || !dialog.isShowing()) {
            return;
        }

        dialog.dismiss();

    }

}
