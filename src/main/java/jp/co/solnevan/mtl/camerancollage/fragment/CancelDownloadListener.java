/*
 * Handles the cancel button of the brands download dialog: it cancels the dialog, sends a cancel
 * event with the elapsed time, and falls back to the brands already in BrandDatabase.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.content.DialogInterface;
import android.widget.Toast;

import java.util.List;

import jp.co.solnevan.mtl.camerancollage.brand.BrandDatabase;
import jp.co.solnevan.mtl.camerancollage.model.LayerData;
import jp.co.solnevan.mtl.camerancollage.util.DeviceInfo;
import jp.co.solnevan.mtl.camerancollage.util.GaEventSender;
import jp.co.solnevan.mtl.camerancollage.util.NoOpLogger;

import qpmt.afgcx.qbechz.R;

/**
 * キャンセルボタンの選択時のリスナ
 */
class CancelDownloadListener implements DialogInterface.OnClickListener {
	final BooksFragment owner;

	CancelDownloadListener(BooksFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		NoOpLogger.logDebug(BooksFragment.TAG, "brands cancel!!");
		dialog.cancel();

		// GA
		final long delta = System.currentTimeMillis() - owner.startTime;
		GaEventSender.sendEvent("top", "cancel", DeviceInfo.describeDevice(), delta);

		// 現在のデータを設定
		final BrandDatabase db = new BrandDatabase(owner.getActivity().getApplicationContext());
		final List<LayerData> brands = db.getAvailable();
		// The toast shows only when there is a list and owner.setBrands accepts it by returning
		// true.
		if (brands != null && owner.setBrands(brands)) {
			Toast.makeText(owner.getActivity(), R.string.brands_download_cancel, Toast.LENGTH_LONG).show();
		}
	}
}
