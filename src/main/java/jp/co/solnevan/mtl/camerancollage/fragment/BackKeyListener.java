/*
 * Turns the back key on an AlertDialogFragment's dialog into a cancel that slides the dialog out
 * and reports onCancel with the dialog id.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener {
	final AlertDialogFragment owner;

	BackKeyListener(AlertDialogFragment owner) {
		this.owner = owner;
	}

	@Override
	public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// バックキーでキャンセル
			owner.slideOutRight();
			// コールバック
			final DialogCallback callback = owner.getCallback();
			if (callback != null) {
				callback.onCancel(owner.getArguments().getInt("dialog_id"));
			}
			// True consumes the back key; returning false leaves every other key to the dialog's
			// own handling.
			return true;
		}
		return false;
	}
}
