/*
 * Handles the review button of a ReviewSection. It records a review_push event with the present
 * title, then shows a non-cancelable dialog. The yes button goes to ReviewConfirmListener and
 * cancel goes to ReviewCancelListener, and each is given this listener so it can reach the
 * present.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.app.AlertDialog;
import android.view.View;

import jp.co.solnevan.mtl.camerancollage.util.GaEventSender;

import qpmt.afgcx.qbechz.R;

class ReviewButtonListener implements View.OnClickListener {
	final ReviewSection section;
	ReviewButtonListener(ReviewSection section) {
		this.section = section;
	}
	
	@Override
	public void onClick(View v) {
		GaEventSender.sendEvent("present", "review_push", this.section.fragment.present
				.getTitle(), null);
		final AlertDialog dialog = new AlertDialog.Builder(this.section.fragment.getActivity())
		.setTitle(R.string.present_method_review_dialog_title)
		.setMessage(R.string.present_method_review_dialog_message)
		.setPositiveButton(R.string.present_method_review_dialog_yes,
				new ReviewConfirmListener(this))
		.setNegativeButton(R.string.cancel, new ReviewCancelListener(this))
		.setCancelable(false)
		.create();
		dialog.show();
	}
}
