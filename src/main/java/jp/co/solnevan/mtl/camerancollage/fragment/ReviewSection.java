/*
 * Shows the review button on a present detail screen by inflating the review layout into the
 * fragment's topButtonStub, and hides it once the present is no longer visible.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.content.Intent;
import android.view.View;

import qpmt.afgcx.qbechz.R;

class ReviewSection implements PresentMethodSection {

	final PresentDetailFragment fragment;
	private View reviewView;
	
	public ReviewSection(PresentDetailFragment fragment) {
		this.fragment = fragment;
		fragment.topButtonStub.setLayoutResource(R.layout.layout_present_detail_review);
		// A ViewStub can be inflated only once, so each fragment can back at most one section
		// built this way.
		this.reviewView = fragment.topButtonStub.inflate();
		
		this.reviewView.findViewById(R.id.btn_present_method_review).setOnClickListener(
				new ReviewButtonListener(this));
	}
	
	@Override
	public boolean bind() {
		// Returns true only when the present is hidden and the button is gone.
		boolean result = false;
		
		if (this.fragment.present.isVisible()) {
			this.reviewView.setVisibility(View.VISIBLE);
		} else {
			this.reviewView.setVisibility(View.GONE);
			result = true;
		}
		
		return result;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {}

	@Override
	public void onDownloadPressed() {
		// do nothing
	}

	@Override
	public void onDownloadComplete() {
		// do nothing
	}


}
