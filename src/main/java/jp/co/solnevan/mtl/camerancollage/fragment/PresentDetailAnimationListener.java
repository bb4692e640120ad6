/*
 * When the present detail animation ends, this listener shows the fragment's methodHandler panel
 * if one is set. It then scrolls the content scroll view back to the top, so the detail is shown
 * from its start after each animation.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.view.animation.Animation;
import android.widget.ScrollView;

import jp.co.solnevan.mtl.camerancollage.widget.animation.BaseAnimationListener;

import qpmt.afgcx.qbechz.R;

class PresentDetailAnimationListener extends BaseAnimationListener {
	
	final PresentDetailFragment fragment;
	
	PresentDetailAnimationListener(PresentDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (fragment.methodHandler != null) {
			fragment.methodHandler.setVisible(true);
		}
		
		ScrollView scroll = (ScrollView)fragment.rootView.findViewById(
				R.id.present_content_scrollview);
		scroll.scrollTo(0, 0);
	}
}
