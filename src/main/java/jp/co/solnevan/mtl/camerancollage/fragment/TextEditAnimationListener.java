/*
 * When the text editor's opening animation ends and TutorialManager reports that step three has
 * not been shown, asks it to show step five, but only while the fragment is attached to a
 * CollageEditActivity.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.support.v4.app.FragmentActivity;
import android.view.animation.Animation;

import jp.co.solnevan.mtl.camerancollage.CollageEditActivity;
import jp.co.solnevan.mtl.camerancollage.tutorial.TutorialManager;
import jp.co.solnevan.mtl.camerancollage.widget.animation.BaseAnimationListener;

class TextEditAnimationListener extends BaseAnimationListener {

	final TextEditFragment fragment;

	TextEditAnimationListener(TextEditFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (!TutorialManager.getStepThreeShown()) {
			FragmentActivity activity = fragment.getActivity();
			if (activity != null && activity instanceof CollageEditActivity) {
				TutorialManager.showStepFive(activity);
			}
		}
	}
}
