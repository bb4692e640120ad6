/*
 * Shows a vertical list of fonts for a text object, one row per font. Downloaded fonts show a
 * sample in their own typeface; the others show a preview image and a download button. The font
 * kind comes from the "type" argument, and the text object must be set with setTextObject before
 * the view is built. Each row is tagged with its list index, so a click maps back both to the
 * fonts list and to the matching child of fontList. A download tap starts a FontDownloadTask whose
 * FontDownloadHandler updates the row; a tap on a downloaded row applies its typeface to the text
 * object and notifies the parent.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import jp.co.solnevan.mtl.camerancollage.brand.FontStore;
import jp.co.solnevan.mtl.camerancollage.collage.BaseTextObject;
import jp.co.solnevan.mtl.camerancollage.loader.BrandImageFileLoadTask;
import jp.co.solnevan.mtl.camerancollage.loader.FontDownloadTask;
import jp.co.solnevan.mtl.camerancollage.model.BrandInfo;
import jp.co.solnevan.mtl.camerancollage.widget.CCFontDownloadIndicator;
import jp.co.solnevan.mtl.camerancollage.widget.ClickGuard;

import qpmt.afgcx.qbechz.R;

public class FontPickerFragment extends Fragment implements View.OnClickListener {

	/**
	 * Type 1 selects text fonts and type 2 selects date fonts; onCreate reads the value back from
	 * the arguments.
	 */
	public static final FontPickerFragment newInstance(int type){
		FontPickerFragment fragment = new FontPickerFragment();
		Bundle args = new Bundle();
		args.putInt("type", type);
		fragment.setArguments(args);
		return fragment;
	}

	public void setTextObject(BaseTextObject textObject){
		this.textObject = textObject;
	}

	/**
	 * Returns the parent only when it implements FontChangeListener, otherwise null, so callers
	 * must check the result.
	 */
	private FontChangeListener getParentListener(){
		Fragment parent = getParentFragment();
		if(parent != null && parent instanceof FontChangeListener){
			return (FontChangeListener)parent;
		}
		return null;
	}

	/**
	 * Package-visible so that FontDownloadHandler builds typefaces and saves or deletes font files
	 * through the same store.
	 */
	FontStore fontManager;
	private List<BrandInfo> fonts;
	private BaseTextObject textObject;

	@SuppressLint("ShowToast")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fontManager = new FontStore(getActivity().getApplicationContext());
		Bundle arg = getArguments();
		if(arg.getInt("type") == 1){
			fonts = fontManager.getTextFonts();
		}else if(arg.getInt("type") == 2){
			fonts = fontManager.getDateFonts();
		}
		// Built once here and shown by FontDownloadHandler whenever a download fails.
		toast = Toast.makeText(getActivity().getApplicationContext(),R.string.font_download_failed, Toast.LENGTH_SHORT);
	}

	private LinearLayout fontList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_collage_edit_font_picker,
				container, false);
		fontList = (LinearLayout) view.findViewById(R.id.fontlist);
		fontList.removeAllViews();
		// Without a text object there is no current font to mark, so the list is left empty.
		if(textObject == null){
			return view;
		}
		int num = fonts.size();
		for(int i = 0;i < num;i++){
			final BrandInfo item = fonts.get(i);
			final ViewGroup itemView = (ViewGroup)inflater.inflate(R.layout.list_item_font_picker, fontList, false);
			itemView.setOnClickListener(this);
			// The tag is the row's index in fonts; rows are added in the same order, so it is also
			// the row's child index in fontList, which onClick relies on.
			itemView.setTag(i);
			final View btnDownload = itemView.findViewById(R.id.btn_font_download);
			btnDownload.setOnClickListener(this);
			final TextView txtSample = ((TextView)itemView.findViewById(R.id.txt_font_sample));

			if(item.isDownloaded()){
				// Downloaded rows drop the preview, progress and download views, so only the
				// sample text and the check mark remain.
				itemView.removeView(itemView.findViewById(R.id.font_image));
				itemView.removeView(itemView.findViewById(R.id.font_indicator));
				itemView.removeView(itemView.findViewById(R.id.txt_download_progress));
				itemView.removeView(itemView.findViewById(R.id.btn_font_download));
				txtSample.setTypeface(fontManager.createTypeface(item));
				// The row for the text object's current font gets the check mark and the same
				// background colour that onClick gives a selected row.
				if(item.getId() == textObject.getFontId()){
					itemView.findViewById(R.id.check).setVisibility(View.VISIBLE);
					itemView.setBackgroundColor(0x1AA26F79);
				}else{
					itemView.findViewById(R.id.check).setVisibility(View.GONE);
				}
			}else{
				itemView.findViewById(R.id.txt_font_sample).setVisibility(View.GONE);
				final ImageView imageView = ((ImageView)itemView.findViewById(R.id.font_image));
				// A preview bitmap the store already has is used directly; otherwise the image is
				// loaded in the background from the fonts folder under the app's files directory.
				final Bitmap bitmap =  fontManager.loadBitmap(item.getKeyStr());
				if(bitmap != null){
					imageView.setImageBitmap(bitmap);
				}else {
					BrandImageFileLoadTask task = new BrandImageFileLoadTask(imageView,item,getActivity().getFilesDir()+"/fonts/");
					task.execute();
				}
				itemView.findViewById(R.id.font_indicator).setVisibility(View.GONE);
				itemView.findViewById(R.id.txt_download_progress).setVisibility(View.GONE);
				itemView.findViewById(R.id.check).setVisibility(View.GONE);
				final View btn = itemView.findViewById(R.id.btn_font_download);
				btn.setOnClickListener(this);
				// The button carries the same index as its row, so onClick can find both the font
				// and the row.
				btn.setTag(i);

			}

			fontList.addView(itemView);

		}

		return view;
	}

	@Override
	public void onClick(View v) {
		if(!ClickGuard.canClick()){
			return;
		}
		int id = v.getId();
		switch (id) {
		case R.id.btn_font_download:
			final int index = (Integer)v.getTag();
			BrandInfo item = fonts.get(index);
			// The button is hidden while a download runs, and downloaded items are skipped here,
			// so the same font is not fetched twice.
			if(!item.isDownloaded()){
				View itemView = fontList.getChildAt(index);
				View imageView = itemView.findViewById(R.id.font_image);
				TextView textView = (TextView)itemView.findViewById(R.id.txt_font_sample);
				final CCFontDownloadIndicator indicator = (CCFontDownloadIndicator)itemView.findViewById(R.id.font_indicator);
				indicator.setVisibility(View.VISIBLE);
				final View progressTextView = itemView.findViewById(R.id.txt_download_progress);
				progressTextView.setVisibility(View.VISIBLE);
				final View buttonView = itemView.findViewById(R.id.btn_font_download);
				buttonView.setVisibility(View.GONE);
				// The font_new view is passed as the badge that FontDownloadHandler shows after a
				// successful download.
				final View cloudView = itemView.findViewById(R.id.font_new);

				FontDownloadTask downloader = new FontDownloadTask(item, indicator,
						new FontDownloadHandler(this, indicator, progressTextView, item, buttonView, textView, imageView, cloudView, getActivity().getApplicationContext()), getActivity()
								.getApplicationContext());
				executeTask(downloader);
			}
			break;
		// Row taps arrive with the row's own id; only a downloaded font that differs from the
		// current one is applied.
		case R.id.bg_font_picker_item:
			final int pos = (Integer) v.getTag();
			BrandInfo clickedItem = fonts.get(pos);
			if (clickedItem.isDownloaded() && clickedItem.getId() != textObject.getFontId()) {
				textObject.setTypeface(clickedItem.getId(), fontManager.createTypeface(clickedItem), clickedItem.getUrl());
				clickedItem.setVersion(clickedItem.getVersion() + 1);
				fontManager.saveFont(clickedItem);
				FontChangeListener listener = getParentListener();
				if(listener != null){
					listener.onFontChanged();
				}
				// Every row is restyled: the chosen row gets the background colour and the check
				// mark and loses its font_new badge, and all other rows are cleared.
				int count = fontList.getChildCount();
				for (int i = 0; i < count; i++) {
					View target = fontList.getChildAt(i);
					if (i == pos) {
						target.setBackgroundColor(0x1AA26F79);
						target.findViewById(R.id.check).setVisibility(View.VISIBLE);
						target.findViewById(R.id.font_new).setVisibility(View.GONE);
					} else {
						target.setBackgroundColor(Color.TRANSPARENT);
						target.findViewById(R.id.check).setVisibility(View.GONE);
					}
				}
			}

			break;
		default:
			break;
		}

	}


	@SuppressLint("NewApi")
	private static void executeTask(FontDownloadTask downloader){
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
			downloader.execute();
		}else {
			downloader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * Package-visible for FontDownloadHandler; it stays null until onCreate runs.
	 */
	Toast toast;
}
