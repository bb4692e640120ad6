/*
 * Runs when the third button's fade ends, the one with the largest start offset and so the last to
 * finish. It marks the menu as shown and no longer animating, reveals the three labels and may
 * open the next tutorial step.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.animation.Animation;

import jp.co.solnevan.mtl.camerancollage.CollageEditActivity;
import jp.co.solnevan.mtl.camerancollage.tutorial.TutorialManager;
import jp.co.solnevan.mtl.camerancollage.widget.animation.BaseAnimationListener;

class PhotoMenuAnimationListener extends BaseAnimationListener {

    final PhotoMenuFragment fragment;

    PhotoMenuAnimationListener(PhotoMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Clearing animating here is what lets PhotoMenuFragment.onClick accept taps again.
        fragment.hidden = false;
        fragment.animating = false;
        fragment.photoEditLabel.setVisibility(View.VISIBLE);
        fragment.photoCutLabel.setVisibility(View.VISIBLE);
        fragment.photoToBgLabel.setVisibility(View.VISIBLE);
        // Step nine is requested only while TutorialManager reports step eight as not shown, and
        // only when the fragment is still attached to a CollageEditActivity.
        final boolean shown = TutorialManager.getStepEightShown();
        if(!shown) {
            FragmentActivity parentActivity = fragment.getActivity();

            if (parentActivity != null && parentActivity instanceof CollageEditActivity) {
                TutorialManager.showStepNine(parentActivity);
            }
        }
    }
}
