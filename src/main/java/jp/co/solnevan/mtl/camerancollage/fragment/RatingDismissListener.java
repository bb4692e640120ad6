/*
 * Sets a shown flag in PrefsStore whenever the dialog is dismissed, by any button or by back; the
 * owner must be attached to an activity.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.content.DialogInterface;

import jp.co.solnevan.mtl.camerancollage.brand.PrefsStore;

class RatingDismissListener implements DialogInterface.OnDismissListener {

	final BooksFragment owner;

	RatingDismissListener(BooksFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onDismiss(final DialogInterface dialog) {
		final PrefsStore prefs = PrefsStore.getInstance(owner.getActivity().getApplicationContext());
		prefs.setQuestantShown(true);
	}
}
