/*
 * Opens a present's link URI and records a push_link_count event; it applies no ClickGuard check,
 * leaves the stored present unchanged and ignores launch failures.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import jp.co.solnevan.mtl.camerancollage.util.GaEventSender;

class PresentLinkCountListener implements View.OnClickListener {

	final PresentDetailFragment.PresentMethodLink link;
	
	PresentLinkCountListener(PresentDetailFragment.PresentMethodLink link) {
		this.link = link;
	}
	
	@Override
	public void onClick(View v) {
		GaEventSender.sendEvent(link.logTag, "push_link_count", "", null);
		// The URI comes from linkInfo.title, the same field PresentLinkClickListener opens.
		final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link.linkInfo.title));
		try {
			link.fragment.startActivity(intent);
		} catch (Exception e) {}
	}
}
