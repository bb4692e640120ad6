/*
 * Download button handler. ClickGuard gates repeated taps; the fragment's actionHandler, if set,
 * is told first, and then the fragment starts the download.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.view.View;

import jp.co.solnevan.mtl.camerancollage.widget.ClickGuard;

class PresentDetailClickListener implements View.OnClickListener {
	final PresentDetailFragment fragment;
	
	PresentDetailClickListener(PresentDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (ClickGuard.canClick()) {
			if (fragment.actionHandler != null) {
				fragment.actionHandler.onDownloadPressed();
			}
			fragment.startDownload();
		}
	}
	
}
