package jp.co.solnevan.mtl.camerancollage.widget.animation;

import android.view.animation.Animation;

/**
 * Animationのリスナーの抽象クラス。
 */
public abstract class BaseAnimationListener implements Animation.AnimationListener {

    /*
     * @see
     * android.view.animation.Animation.AnimationListener#onAnimationRepeat(android
     * .view.animation.Animation)
     */
    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    /*
     * @see
     * android.view.animation.Animation.AnimationListener#onAnimationStart(android
     * .view.animation.Animation)
     */
    @Override
    public void onAnimationStart(Animation animation) {
    }

}
