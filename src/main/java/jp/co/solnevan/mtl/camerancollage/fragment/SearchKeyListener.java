/*
 * Starts a web image search when Enter is pressed in the search field. For a non-empty query it
 * hides the soft keyboard, stores a new ImageSearchTask in the fragment's searchTask and runs it,
 * then sends an analytics event.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.analytics.tracking.android.EasyTracker;

import jp.co.solnevan.mtl.camerancollage.util.GaEventSender;

/**
 * Web検索のキーイベントリスナ
 *
 */
class SearchKeyListener implements View.OnKeyListener {
	/** フラグメント */
	final PhotoSearchFragment fragment;

	/**
	 * コンストラクタ。
	 * @param fragment 親フラグメント
	 */
	SearchKeyListener(PhotoSearchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only Enter's key-down is handled, so the matching key-up falls through and returns
		// false.
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
			InputMethodManager imm = (InputMethodManager)fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // ソフトキーボードを隠す
			String query = fragment.searchEditText.getText().toString();
			if (!TextUtils.isEmpty(query)) {
				fragment.searchTask = new ImageSearchTask(fragment, query);
				fragment.searchTask.execute();
				// Send analytics data to GA.
				EasyTracker.getInstance().setContext(fragment.getActivity().getApplicationContext());
				GaEventSender.sendEvent("canvas_photo",
						"add_from_web",
						"", null);
			}
			// Enter is consumed even for an empty query, which starts nothing.
			return true;
		}
		return false;
	}
}
