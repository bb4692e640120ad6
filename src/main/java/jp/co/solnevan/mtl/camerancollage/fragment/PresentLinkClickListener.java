/*
 * Completes a link-type present when its link button is clicked. It records the push, marks the
 * stored present done with status 21, hides it and saves it, then opens the link's title string as
 * a URI in a viewing activity.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import jp.co.solnevan.mtl.camerancollage.CameranCollage;
import jp.co.solnevan.mtl.camerancollage.brand.PresentStore;
import jp.co.solnevan.mtl.camerancollage.model.PresentInfo;
import jp.co.solnevan.mtl.camerancollage.util.GaEventSender;
import jp.co.solnevan.mtl.camerancollage.widget.ClickGuard;

class PresentLinkClickListener implements View.OnClickListener {
	
	final PresentDetailFragment.PresentMethodLink link;
	
	PresentLinkClickListener(PresentDetailFragment.PresentMethodLink link) {
		this.link = link;
	}
	
	@Override
	public void onClick(View v) {
		if (!ClickGuard.canClick()) return;
		
		GaEventSender.sendEvent(link.logTag, "(2) push_link_button", "", null);
		
		final PresentStore store = new PresentStore(CameranCollage.getInstance());
		final PresentInfo info = store.getPresentByKey(link.fragment.present.getTitle());
		// The present is saved as completed before the link opens, so it stays completed even if
		// no activity can show the URI.
		info.setStatus(21);
		info.setCompleted(true);
		link.fragment.present.setVisible(false);
		store.save(info);
		
		final Intent link2 = new Intent(Intent.ACTION_VIEW, Uri.parse(link.linkInfo.title));
		try {
			link.fragment.startActivity(link2);
		} catch (Exception e) {}
	}
}
