/*
 * Shows the first tutorial step for the panel's canvas shape when the panel's opening slide
 * animation ends, but only if the tutorial's fifth step is not yet flagged as shown.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.support.v4.app.FragmentActivity;
import android.view.animation.Animation;

import jp.co.solnevan.mtl.camerancollage.CollageEditActivity;
import jp.co.solnevan.mtl.camerancollage.tutorial.TutorialManager;
import jp.co.solnevan.mtl.camerancollage.widget.animation.BaseAnimationListener;

class BgTemplateAnimationListener extends BaseAnimationListener {

    final CollageBgTemplateFragment collageFragment;
    
    BgTemplateAnimationListener(CollageBgTemplateFragment f) {
        collageFragment = f;
    }
    
    @Override
    public void onAnimationEnd(Animation animation) {
        if (!TutorialManager.getStepFiveShown()) {
            FragmentActivity a = collageFragment.getActivity();
            // The activity is null once the fragment is detached, and the tutorial is shown only
            // inside the collage edit screen.
            if (a != null && a instanceof CollageEditActivity) {
                TutorialManager.showStepOne(a, collageFragment.square);
            }
        }
    }
}
