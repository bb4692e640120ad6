/*
 * Handles the outcome of an Instagram follow attempt for the present shown by a FollowSection's
 * fragment. Result 1 opens InstagramAuthActivity with request code 998. Result 0 records the
 * follow status on the stored present, hides the present and refreshes the buttons. Any other
 * result counts an error and shows the download error.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.content.Intent;

import jp.co.solnevan.mtl.camerancollage.CameranCollage;
import jp.co.solnevan.mtl.camerancollage.InstagramAuthActivity;
import jp.co.solnevan.mtl.camerancollage.brand.PresentStore;
import jp.co.solnevan.mtl.camerancollage.model.PresentInfo;
import jp.co.solnevan.mtl.camerancollage.share.InstagramFollowCallback;
import jp.co.solnevan.mtl.camerancollage.util.GaEventSender;

class InstagramFollowListener implements InstagramFollowCallback {
	final FollowSection owner;
	InstagramFollowListener(FollowSection owner) {
		this.owner = owner;
	}
	@Override
	public void onResult(int result, int followStatus, Object data) {
		final PresentStore store = new PresentStore(CameranCollage.getInstance());
		// Looked up by present title before the switch, though only the success branch uses it.
		final PresentInfo info = store.getPresentByKey(owner.fragment.present.getTitle());
		
		boolean infoMerge = false;
		
		switch(result) {
		case 1:
			// authorization is needed first
			final Intent intent = new Intent(owner.fragment.getActivity(),
					InstagramAuthActivity.class);
			owner.fragment.startActivityForResult(intent, 998);
			break;
		case 0:
			// 2: newly followed, 1: already following
			if (followStatus == 2) {
				GaEventSender.sendEvent(owner.trackingKey,
						"(3) following_done", "new_following", null);
				// A new follow stores status 32 and an existing follow stores 31; any other follow
				// status saves nothing and leaves the buttons unchanged.
				info.setStatus(32);
				infoMerge = true;
			} else if (followStatus == 1) {
				GaEventSender.sendEvent(owner.trackingKey,
						"(3) following_done", "already_following", null);
				info.setStatus(31);
				infoMerge = true;
			}

			if (infoMerge) {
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
