/*
 * Reacts to the end of one font download for a single row of the font picker, switching that row's
 * views between the progress, retry and sample states. FontPickerFragment builds one handler per
 * download, holding that row's views, and passes it to a FontDownloadTask as its listener. The
 * handler uses the fragment's FontStore and failure toast rather than owning its own.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

import jp.co.solnevan.mtl.camerancollage.loader.FontDownloadListener;
import jp.co.solnevan.mtl.camerancollage.model.BrandInfo;
import jp.co.solnevan.mtl.camerancollage.util.GaEventSender;
import jp.co.solnevan.mtl.camerancollage.widget.CCFontDownloadIndicator;

class FontDownloadHandler implements FontDownloadListener {
	final FontPickerFragment fragment;
	private final CCFontDownloadIndicator indicator;
	private final View progressView;
	private final BrandInfo item;
	private final View downloadButton;
	private final TextView sampleText;
	private final View imageView;
	private final Context context;
	private final View newBadge;

	FontDownloadHandler(FontPickerFragment fragment, CCFontDownloadIndicator indicator, View progressView, BrandInfo item, View downloadButton, TextView sampleText,
			View imageView, View newBadge, Context context) {
		this.fragment = fragment;
		this.indicator = indicator;
		this.progressView = progressView;
		this.item = item;
		this.downloadButton = downloadButton;
		this.sampleText = sampleText;
		this.imageView = imageView;
		this.newBadge = newBadge;
		this.context = context;
	}

	@Override
	public void onSuccess() {
		indicator.setVisibility(View.GONE);
		progressView.setVisibility(View.GONE);
		Typeface font = null;

		// Any exception while building the typeface is treated like a null result, so an unusable
		// download falls through to the retry path below.
		try {
			font = fragment.fontManager.createTypeface(item);
		} catch (Exception e) {
		}

		// Without a typeface the stored files are deleted and the download button returns, so the
		// next tap starts a fresh download.
		if (font == null) {
			downloadButton.setVisibility(View.VISIBLE);
			fragment.fontManager.deleteFontFiles(item);
		} else {
			// Marking the item downloaded and saving it makes onCreateView show the sample text
			// instead of the preview image the next time the list is built.
			item.setDownloaded(true);
			fragment.fontManager.saveFont(item);
			sampleText.setTypeface(font);
			sampleText.setVisibility(View.VISIBLE);
			imageView.setVisibility(View.GONE);
			newBadge.setVisibility(View.VISIBLE);
			EasyTracker.getInstance().setContext(context);
			GaEventSender.sendEvent("canvas_text", "dl_text_font", item.getKeyStr(), null);
		}
	}

	@Override
	public void onFailure() {
		// The toast is created in the fragment's onCreate, so it is null only if that has not run.
		if(fragment.toast != null){
			fragment.toast.show();
		}
		indicator.setVisibility(View.GONE);
		progressView.setVisibility(View.GONE);
		downloadButton.setVisibility(View.VISIBLE);
	}

}
