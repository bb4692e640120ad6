/*
 * Opens the store page for a fixed package name, using the URI from AppUtils.getMarketUri; if
 * starting the activity throws, for example when nothing can handle the URI, the tap does nothing.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.content.DialogInterface;
import android.content.Intent;

import jp.co.solnevan.mtl.camerancollage.util.AppUtils;

/**
 * ストアページ表示用リスナ
 */
class OpenStoreListener implements DialogInterface.OnClickListener {

	final BooksFragment owner;

	OpenStoreListener(BooksFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		final Intent intent = new Intent(Intent.ACTION_VIEW, AppUtils
				.getMarketUri("jp.co.solnevan.mtl.camerancollage"));
		try {
			owner.startActivity(intent);
		} catch (Exception e) {
			// ignore
		}
	}
}
