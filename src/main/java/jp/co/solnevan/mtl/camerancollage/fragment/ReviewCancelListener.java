/*
 * Records a review_cancel event with the present title when the review dialog's cancel button is
 * pressed; the stored present is left unchanged.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.content.DialogInterface;

import jp.co.solnevan.mtl.camerancollage.util.GaEventSender;

class ReviewCancelListener implements DialogInterface.OnClickListener {
	final ReviewButtonListener parentButton;
	
	ReviewCancelListener(ReviewButtonListener parentButton) {
		this.parentButton = parentButton;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		GaEventSender.sendEvent("present", "review_cancel", this.parentButton.section.fragment
				.present.getTitle(), null);
	}
}
