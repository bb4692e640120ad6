/*
 * Fetches search suggestions for a query in the background and hands them to the fragment's
 * adapter. The constructor sets the fragment's pending flag and builds the request URL.
 * fetchSuggestions downloads XML and collects the data attribute of each suggestion element.
 * showSuggestions then clears pending and refreshes the adapter on the UI thread.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import jp.co.solnevan.mtl.camerancollage.network.NetworkHttp;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * サジェスト検索を行うタスク
 *
 */
class SuggestTask extends AsyncTask<Void, Void, List<String>> {
	/** URL */
	String url;
	/** フラグメント */
	WeakReference<PhotoSearchFragment> fragmentRef;

	/**
	 * コンストラクタ。
	 * @param fragment 親フラグメント
	 * @param query サジェストのクエリ
	 */
	public SuggestTask(PhotoSearchFragment fragment, String query) {
		// pending is set at construction rather than at execution, and is cleared only in
		// showSuggestions; a cancelled task or a collected fragment leaves it set.
		fragment.pending = true;
		fragmentRef = new WeakReference<PhotoSearchFragment>(fragment);

		String encodeQuery = "";
		try {
			// If encoding fails, the query part of the URL stays empty.
			encodeQuery = URLEncoder.encode(query, "UTF-8");
		} catch (UnsupportedEncodingException ignored) {
		}

		// The base address can be overridden with the camerancollage.suggestUrl system property.
		url = System.getProperty("camerancollage.suggestUrl", "http://google.co.jp/complete/search") + "?hl=ja&output=toolbar&ie=utf_8&oe=utf_8&q=" + encodeQuery;
	}

	@Override
	protected List<String> doInBackground(Void... arg0) {
		return fetchSuggestions(arg0);
	}

	@Override
	protected void onPostExecute(List<String> result) {
		showSuggestions(result);
	}

	/**
	 * サジェスト一覧を取得する。
	 * ネットワークからデータを取得し、
	 * XMLをパースしてサジェストをつくる。
	 * @return サジェスト検索結果
	 */
	protected List<String> fetchSuggestions(Void... params) {
		List<String> suggestions = new ArrayList<String>();
		String res = NetworkHttp.httpGet(url);
		if (TextUtils.isEmpty(res)) {
			return suggestions;
		}

		// A parse or read error stops parsing and returns the suggestions gathered so far; an
		// empty response returns an empty list.
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new StringReader(res));
			int eventType = parser.getEventType();
			// tagName is read again after each next(), so at a START_TAG it names that tag.
			String tagName = parser.getName();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_TAG:
						if ("suggestion".equals(tagName)) {
							// The attribute is looked up with an empty namespace, and empty values
							// are skipped.
							String item = parser.getAttributeValue("", "data");
							if (!TextUtils.isEmpty(item)) {
								suggestions.add(item);
							}
						}
						break;
				}
				eventType = parser.next();
				tagName = parser.getName();
			}
		} catch (XmlPullParserException ignored) {
		} catch (IOException ignored) {
		}

		return suggestions;
	}

	/**
	 * サジェストを表示する。
	 * @param suggestions サジェスト検索結果
	 */
	protected void showSuggestions(List<String> suggestions) {
		PhotoSearchFragment fragment = fragmentRef.get();
		if (fragment == null || isCancelled()) {
			return;
		}
		fragment.pending = false;
		fragment.adapter.setItems(suggestions);
		fragment.adapter.notifyDataSetChanged();
	}
}
