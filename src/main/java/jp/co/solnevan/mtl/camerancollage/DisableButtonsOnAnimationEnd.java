package jp.co.solnevan.mtl.camerancollage;

import android.view.animation.Animation;

import jp.co.solnevan.mtl.camerancollage.widget.animation.BaseAnimationListener;

/**
 * Disables the footer buttons when the footer's slide-in ends after the footer was hidden again.
 */
class DisableButtonsOnAnimationEnd extends BaseAnimationListener {
    final MainActivity activity;

    DisableButtonsOnAnimationEnd(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (activity.footerHidden) {
            activity.presentButton.setEnabled(false);
            activity.albumButton.setEnabled(false);
        }
    }
}
