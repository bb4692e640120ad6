package jp.co.solnevan.mtl.camerancollage;

import android.view.animation.Animation;

import jp.co.solnevan.mtl.camerancollage.widget.animation.BaseAnimationListener;

/**
 * Swaps the header logo when its fade-out ends, then starts the fade-in.
 */
class SetImageOnAnimationEnd extends BaseAnimationListener {
    final MainActivity activity;
    private final int imageResId;
    private final Animation next;

    SetImageOnAnimationEnd(MainActivity activity, int imageResId, Animation next) {
        this.activity = activity;
        this.imageResId = imageResId;
        this.next = next;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.headerLogo.setImageResource(imageResId);
        activity.headerLogo.startAnimation(next);
    }
}
