/*
 * Consumes touches on the trim overlay while the owning fragment's busy flag is set, and lets them
 * pass otherwise.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.view.MotionEvent;
import android.view.View;

class TrimTouchListener
implements View.OnTouchListener {

	final PhotoTrimFragment owner;

	TrimTouchListener(PhotoTrimFragment owner) {
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return owner.busy;
	}
}
