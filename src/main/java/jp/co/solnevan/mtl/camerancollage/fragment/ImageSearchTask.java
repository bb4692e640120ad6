/*
 * Runs a web image search for a query in the background and opens a photo picker over the results.
 * onPreExecute shows a loading dialog in the fragment's child manager. searchImages gathers up to
 * nine pages of JSON into paired image and thumbnail URL lists. showResults dismisses the dialog
 * and puts a PhotoPickerFragment, fed by a PathListAdapter, into the overlay container. The
 * fragment is held weakly, so each UI step is skipped once it has been collected.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.os.AsyncTask;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

import jp.co.solnevan.mtl.camerancollage.PhotoPickerActivity;
import jp.co.solnevan.mtl.camerancollage.network.NetworkHttp;
import jp.co.solnevan.mtl.camerancollage.photopicker.PathListAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import qpmt.afgcx.qbechz.R;

/**
 * Web画像検索を行うタスク
 *
 */
class ImageSearchTask extends AsyncTask<Void, Void, SearchResult> {
	/** 検索文字 */
	String query;
	/** フラグメント */
	WeakReference<PhotoSearchFragment> fragmentRef;

	/**
	 * コンストラクタ。
	 * @param fragment 親フラグメント
	 * @param query 検索文字
	 */
	public ImageSearchTask(PhotoSearchFragment fragment, String query) {
		fragmentRef = new WeakReference<PhotoSearchFragment>(fragment);
		this.query = query;
	}

	@Override
	protected SearchResult doInBackground(Void... params) {
		return searchImages(params);
	}

	@Override
	protected void onPostExecute(SearchResult result) {
		showResults(result);
	}

	@Override
	protected void onPreExecute() {
		PhotoSearchFragment fragment = fragmentRef.get();
		if (null != fragment) {
			LoadingDialogFragment dialog = LoadingDialogFragment.newInstance();
			// Not cancelable, so the dialog stays up until showResults finds it by TAG and
			// dismisses it.
			dialog.setCancelable(false);
			dialog.show(fragment.getChildFragmentManager(), LoadingDialogFragment.TAG);
		}
	}

	/**
	 * Web画像を検索する。
	 * JSON形式のレスポンスをパースする。
	 * @return 検索結果
	 */
	protected SearchResult searchImages(Void... params) {
		SearchResult result = new SearchResult();
		result.urls = new ArrayList<String>();
		result.thumbUrls = new ArrayList<String>();

		String encodeQuery = query;
		try {
			// If encoding fails, encodeQuery still holds the raw query, so the search is sent
			// unencoded.
			encodeQuery = URLEncoder.encode(encodeQuery, "UTF-8");
		} catch (UnsupportedEncodingException ignored) {
		}
		// Each request uses start = 4*page, so the nine requests ask for offsets 0, 4, 8 and so on
		// up to 32.
		for (int page = 0; page < 9; page++) {
			String url = String.format(Locale.US, "%s?v=1.0&rsz=small&q=%s&start=%d", System.getProperty("camerancollage.imageSearchUrl", "https://ajax.googleapis.com/ajax/services/search/images"), encodeQuery, Integer.valueOf(4*page));
			String res = NetworkHttp.httpGet(url);
			// An empty or null response ends paging but keeps the URLs already collected.
			if (TextUtils.isEmpty(res)) {
				break;
			}
			try {
				JSONObject json = new JSONObject(res);
				JSONObject data = json.getJSONObject("responseData");
				JSONArray array = data.getJSONArray("results");
				final int count = array.length();
				if (count == 0) {
					break;
				}
				for (int i = 0; i < count; i++) {
					data = array.getJSONObject(i);
					String imgUrl = data.has("url") ? data.getString("url") : "";
					String thumbUrl = data.has("tbUrl") ? data.getString("tbUrl") : "";
					// Only entries with both a full and a thumbnail URL are kept, so urls and
					// thumbUrls stay the same length and match by index.
					if (!TextUtils.isEmpty(imgUrl) && !TextUtils.isEmpty(thumbUrl)) {
						thumbUrl = thumbUrl.replace("=", "=");
						result.urls.add(imgUrl);
						result.thumbUrls.add(thumbUrl);
					}
				}
			} catch (JSONException ignored) {
				// A malformed page, such as one missing responseData or results, stops paging;
				// earlier pages are kept.
				break;
			}
		}

		return result;
	}

	/**
	 * 検索結果を表示する。
	 * @param result 検索結果
	 */
	protected void showResults(SearchResult result) {
		PhotoSearchFragment fragment = fragmentRef.get();
		if (null == fragment || result == null) {
			return;
		}

		// Results are shown only while the host is resumed: a PhotoPickerActivity host uses its
		// own resumed check, and any other host uses the fragment's. If the host is not resumed,
		// the result is discarded.
		if (fragment.getActivity() instanceof PhotoPickerActivity
				? ((PhotoPickerActivity)fragment.getActivity()).isActivityResumed()
				: fragment.isResumed()) {
			((LoadingDialogFragment)fragment.getChildFragmentManager().findFragmentByTag(LoadingDialogFragment.TAG)).dismiss();
			// Mode 2 is the default unless a PhotoPickerActivity supplies its pick mode; the
			// picker allows ten photos in mode 2 and one in mode 1.
			int mode = 2;
			if (fragment.getActivity() instanceof PhotoPickerActivity) {
				mode = ((PhotoPickerActivity)fragment.getActivity()).getPickMode();
			}
			PathListAdapter adapter = new PathListAdapter(fragment.getActivity(), result.urls, result.thumbUrls);
			PhotoPickerFragment pickerFragment = PhotoPickerFragment.newInstance(mode, query);
			pickerFragment.setPhotoSource(adapter);
			fragment.getFragmentManager().beginTransaction().
			replace(R.id.fragment_overlay, pickerFragment).
			setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).
			addToBackStack("").
			commit();
		}
	}
}
