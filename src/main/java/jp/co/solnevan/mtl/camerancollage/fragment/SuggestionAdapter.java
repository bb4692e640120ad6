/*
 * Backs PhotoSearchFragment's suggestion list with a list of strings. SuggestTask replaces the
 * contents through setItems and then notifies the adapter, and each row shows one string in the
 * platform's simple one-line layout.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Web画像検索の検索サジェスト用のアダプタ
 *
 */
class SuggestionAdapter extends BaseAdapter {
	/** サジェスト */
	List<String> items;
	/** 親フラグメント */
	final PhotoSearchFragment fragment;

	/**
	 * コンストラクタ。
	 * @param fragment 親フラグメント
	 */
	SuggestionAdapter(PhotoSearchFragment fragment) {
		super();
		this.items = new ArrayList<String>();
		this.fragment = fragment;
	}

	/**
	 * サジェストを取得する。
	 * @param position 取得する場所
	 * @return 項目
	 */
	public String getSuggestion(int position) {
		return items.get(position);
	}

	/**
	 * サジェストを設定する。
	 * @param items 設定するサジェスト
	 */
	public void setItems(List<String> items) {
		// Copies the items into the adapter's own list, so later changes to the passed list are
		// not seen; a null argument throws NullPointerException on iteration.
		this.items.clear();
		for (String item : items) {
			this.items.add(item);
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getSuggestion(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v;
		// Uses the fragment's activity as the inflation context, so the fragment must be attached
		// when rows are built.
		v = LayoutInflater.from(fragment.getActivity()).inflate(android.R.layout.simple_list_item_1, parent, false);
		TextView text = (TextView)v.findViewById(android.R.id.text1);
		text.setText(getSuggestion(position));
		text.setTextColor(0xff9c8a85);
		return v;
	}
}
