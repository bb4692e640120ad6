/*
 * Downloads a brand's font file in the background while showing progress on a
 * CCFontDownloadIndicator, then tells the listener whether it worked. Progress flows from the
 * network call through FontProgressForwarder into publishProgress, and arrives on the UI thread in
 * onProgressUpdate.
 */
package jp.co.solnevan.mtl.camerancollage.loader;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;

import jp.co.solnevan.mtl.camerancollage.model.BrandInfo;
import jp.co.solnevan.mtl.camerancollage.network.NetworkHttp;
import jp.co.solnevan.mtl.camerancollage.widget.CCFontDownloadIndicator;

public class FontDownloadTask extends AsyncTask<Void, Float, Integer> {
	private static final int RESULT_OK = 10;
	private static final int RESULT_ERROR = 20;

	CCFontDownloadIndicator indicator;
	BrandInfo asset;
	FontDownloadListener listener;
	String fontDir;

	public FontDownloadTask(
			BrandInfo asset
			, CCFontDownloadIndicator indicator
			, FontDownloadListener listener
			, Context context) {
		this.asset = asset;
		this.indicator = indicator;
		this.listener = listener;
		fontDir = context.getFilesDir() + "/fonts";
	}

	protected Integer downloadFont(Void... params) {
		Integer result = RESULT_ERROR;

		// The name doubles as the file extension: a name "ttf" fetches stampUrl + "font.ttf" and
		// saves it as fonts/<key>.ttf.
		String url = asset.getStampUrl() + "font." + asset.getName();
		File folder = new File(fontDir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		File file = new File(folder, asset.getKeyStr() + "." + asset.getName());

		boolean ok = NetworkHttp.downloadFileWithProgress(
				url
				, file
				, new FontProgressForwarder(this));
		// Success needs both a true return and a file on disk; anything else reports onFailure.
		if (ok && file.exists()) {
			result = RESULT_OK;
		}

		return result;
	}

	protected void notifyResult(Integer result) {
		if (listener != null) {
			switch (result) {
			case RESULT_OK:
				listener.onSuccess();
				break;

			case RESULT_ERROR:
				listener.onFailure();
				break;

			default:
				break;
			}
		}
	}

	protected void updateProgress(Float... progress) {
		indicator.setProgress(progress[0]);
	}

	// lets the progress forwarder reach the protected publishProgress
	void publishDownloadProgress(float progress) {
		publishProgress(progress);
	}

	@Override
	protected Integer doInBackground(Void... params) {
		return downloadFont();
	}

	@Override
	protected void onPostExecute(Integer result) {
		notifyResult(result);
	}

	@Override
	protected void onProgressUpdate(Float... values) {
		updateProgress(values);
	}

}
