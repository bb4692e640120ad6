/*
 * Handles the outcome of a Twitter follow attempt for a FollowSection's present. Result 1 opens
 * TwitterAuthActivity with request code 999. Result 0 with follow status 1 or 2 marks the stored
 * present completed with status 31 or 32, hides it and refreshes the buttons. Any other result
 * counts a follow error and shows the download error.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.content.Intent;

import jp.co.solnevan.mtl.camerancollage.CameranCollage;
import jp.co.solnevan.mtl.camerancollage.TwitterAuthActivity;
import jp.co.solnevan.mtl.camerancollage.brand.PresentStore;
import jp.co.solnevan.mtl.camerancollage.model.PresentInfo;
import jp.co.solnevan.mtl.camerancollage.share.TwitterFollowCallback;
import jp.co.solnevan.mtl.camerancollage.util.GaEventSender;

class TwitterFollowListener implements TwitterFollowCallback {
	final FollowSection owner;
	TwitterFollowListener(FollowSection owner) {
		this.owner = owner;
	}
	@Override
	public void onResult(int result, int followStauts, Object data) {
		final PresentStore store = new PresentStore(CameranCollage.getInstance());
		// Fetched by present title up front, but only the success branch writes it.
		final PresentInfo info = store.getPresentByKey(owner.fragment.present.getTitle());
		
		boolean mergeInfo = false;
		switch(result) {
		case 1:
			// authorization is needed first
			final Intent intent = new Intent(owner.fragment.getActivity(),
					TwitterAuthActivity.class);
			// Request code 999 keeps this launch distinct from the Instagram auth launch, which
			// uses 998.
			owner.fragment.startActivityForResult(intent, 999);
			break;
		case 0:
			// 1: already following, 2: newly followed
			if (followStauts == 1) {
				GaEventSender.sendEvent(owner.trackingKey, "(3) following_done",
						"already_following", null);
				info.setStatus(31);
				mergeInfo = true;
			} else if (followStauts == 2) {
				GaEventSender.sendEvent(owner.trackingKey, "(3) following_done",
						"new_following", null);
				info.setStatus(32);
				mergeInfo = true;
			}
			
			// An unknown follow status on success saves nothing.
			if (mergeInfo) {
				info.setCompleted(true);
				owner.fragment.present.setVisible(false);
				store.save(info);
				owner.fragment.updateButtons();
			}
			
			break;
		default:
			GaEventSender.sendEvent(owner.trackingKey, "follow_error_count", "", null);
			owner.fragment.showDownloadError(false);
			break;
		}
	}
}
