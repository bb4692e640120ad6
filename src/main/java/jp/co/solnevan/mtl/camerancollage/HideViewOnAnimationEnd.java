package jp.co.solnevan.mtl.camerancollage;

import android.view.View;
import android.view.animation.Animation;

import jp.co.solnevan.mtl.camerancollage.widget.animation.BaseAnimationListener;

/**
 * Hides the footer once its slide-out has been seen.
 */
class HideViewOnAnimationEnd extends BaseAnimationListener {
    final MainActivity activity;

    HideViewOnAnimationEnd(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.footer.setVisibility(View.GONE);
    }
}
