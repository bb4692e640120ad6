/*
 * Animation listener used for DateEditFragment's open transition: when the animation ends and
 * TutorialManager's step-four flag is unset, it shows tutorial step six, but only while the
 * fragment is still attached to a CollageEditActivity.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.support.v4.app.FragmentActivity;
import android.view.animation.Animation;

import jp.co.solnevan.mtl.camerancollage.CollageEditActivity;
import jp.co.solnevan.mtl.camerancollage.tutorial.TutorialManager;
import jp.co.solnevan.mtl.camerancollage.widget.animation.BaseAnimationListener;

class AnimationEndHandler extends BaseAnimationListener {

    final DateEditFragment fragment;

    AnimationEndHandler(DateEditFragment fragment) {
        this.fragment = fragment ;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (!TutorialManager.getStepFourShown()) {
            FragmentActivity a = fragment.getActivity();
            if (a != null && a instanceof CollageEditActivity) {
                TutorialManager.showStepSix(a);
            }
        }
    }
}
