/*
 * Opens a fixed web address in whatever app handles ACTION_VIEW; any exception from startActivity,
 * such as no handler being installed, is swallowed and the tap does nothing.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class OpenSurveyListener implements DialogInterface.OnClickListener {
	final BooksFragment owner;

	OpenSurveyListener(BooksFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		final Uri uri = Uri.parse("https://questant.jp/q/VZ53UYX5");
		final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		try {
			owner.startActivity(intent);
		} catch (Exception e) {
			// ignore
		}
	}
}
