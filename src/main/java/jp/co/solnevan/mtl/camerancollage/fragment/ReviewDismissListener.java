/*
 * On any dismissal of the review dialog, whichever way it closed, records in PrefsStore that it
 * was shown; the owner must still be attached for getActivity.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.content.DialogInterface;

import jp.co.solnevan.mtl.camerancollage.brand.PrefsStore;

/**
 * レビューダイアログがdismiss時のリスナ
 */
class ReviewDismissListener implements DialogInterface.OnDismissListener {

	final BooksFragment owner;

	ReviewDismissListener(BooksFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onDismiss(final DialogInterface dialog) {
		// レビューダイアログを表示済みにする
		final PrefsStore store = PrefsStore.getInstance(owner.getActivity().getApplicationContext());
		store.setRequestReviewDialogShown(true);
	}
}
