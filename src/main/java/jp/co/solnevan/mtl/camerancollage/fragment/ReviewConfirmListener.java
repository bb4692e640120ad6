/*
 * Confirms a review present by opening this app's store page. Only if that launch does not throw
 * does it mark the stored present completed, hide it, save it and record achieve_review.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.content.DialogInterface;
import android.content.Intent;

import jp.co.solnevan.mtl.camerancollage.CameranCollage;
import jp.co.solnevan.mtl.camerancollage.brand.PresentStore;
import jp.co.solnevan.mtl.camerancollage.model.PresentInfo;
import jp.co.solnevan.mtl.camerancollage.util.AppUtils;
import jp.co.solnevan.mtl.camerancollage.util.GaEventSender;
import jp.co.solnevan.mtl.camerancollage.widget.ClickGuard;

class ReviewConfirmListener implements DialogInterface.OnClickListener {
	final ReviewButtonListener parentButton;
	
	ReviewConfirmListener(ReviewButtonListener parentButton) {
		this.parentButton = parentButton;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Clicks refused by ClickGuard neither open the store nor complete the present.
		if (!ClickGuard.canClick()) {
			return;
		}
		final Intent intent = new Intent(Intent.ACTION_VIEW,
				AppUtils.getMarketUri("jp.co.solnevan.mtl.camerancollage"));
		try {
			// Completion comes after startActivity inside the try, so a failed launch leaves the
			// present incomplete; unlike the link present, no status code is set.
			this.parentButton.section.fragment.startActivity(intent);
			
			final PresentStore store = new PresentStore(CameranCollage.getInstance());
			final PresentInfo info = store.getPresentByKey(
					this.parentButton.section.fragment.present.getTitle());
			info.setCompleted(true);
			this.parentButton.section.fragment.present.setVisible(false);
			store.save(info);
			
			GaEventSender.sendEvent("present", "achieve_review", this.parentButton.section.fragment.present
					.getTitle(), null);
		} catch (Exception e) { }
	}
}
