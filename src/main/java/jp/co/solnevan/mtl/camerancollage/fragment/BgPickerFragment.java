/*
 * Shows the downloaded backgrounds for a brand key plus the "standard" key as a grid of four per
 * page, with page dots kept in step by PageDotsSyncListener. onCreate reads the arguments, builds
 * the id list with a none entry and a gallery entry in front, and creates the adapter.
 * onCreateView must come next, because it attaches that adapter and opens the page holding the
 * current selection. A tap on a child page comes back through setSelectedId, which refreshes all
 * pages and passes the id up to a parent BgSelectionListener.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import jp.co.solnevan.mtl.camerancollage.brand.BrandAssetStore;
import jp.co.solnevan.mtl.camerancollage.collage.BgObject;
import jp.co.solnevan.mtl.camerancollage.model.ContentAsset;
import jp.co.solnevan.mtl.camerancollage.widget.CCPageDots;
import jp.co.solnevan.mtl.camerancollage.widget.PageDotsSyncListener;

import qpmt.afgcx.qbechz.R;

public class BgPickerFragment extends Fragment {

	// ビューページャ
	private ViewPager pager;
	// ページャアダプタ
	private BgPagerAdapter adapter;
	// ページ送りドット
	private CCPageDots dots;

	// ID一覧
	long[] ids;
	// 選択済みID
	long selectedId;
	// 正方形モード
	boolean square;

	/**
	 * フラグメントを生成
	 * @param keyStr ブランドキー
	 * @param selectedId 選択済みID
	 * @param isOnSq 正方形モードフラグ
	 * @return フラグメント
	 */
	public static BgPickerFragment newInstance(String keyStr, long selectedId, boolean isOnSq) {
		final BgPickerFragment f = new BgPickerFragment();
		final Bundle args = new Bundle();
		args.putString("key_str", keyStr);
		args.putLong("bg_id", selectedId);
		args.putBoolean("is_square", isOnSq);
		f.setArguments(args);
		return f;
	}

	/**
	 * Returns null when there is no parent fragment or the parent does not implement
	 * BgSelectionListener, so the selection is then kept only here.
	 */
	private BgSelectionListener getParentPicker() {
		final Fragment parent = getParentFragment();
		return (parent != null && parent instanceof BgSelectionListener) ? (BgSelectionListener)parent : null;
	}

	/**
	 * 選択済みのページを表示
	 */
	public void showSelectedPage() {
		// Needs adapter, pager and dots, so it works only after onCreateView has run.
		int index = adapter.getSelectedPageIndex();

		// 表示ページを設定
		pager.setCurrentItem(index);
		dots.setCurrentPage(index);
	}

	/**
	 * 背景選択時のコールバック
	 * @param selectedId 選択されたID
	 */
	public void setSelectedId(long selectedId) {
		this.selectedId = selectedId;
		// Rebuilds every page through POSITION_NONE, so each page's check mark moves to the new
		// id.
		adapter.notifyDataSetChanged();
		final BgSelectionListener listener = getParentPicker();
		if (listener != null) {
			listener.onBgSelected(selectedId);
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 引数を取得
		final Bundle args = getArguments();
		final String keyStr = args.getString("key_str");
		selectedId = args.getLong("bg_id");
		square = args.getBoolean("is_square");

		// Download済みの背景を取得
		final BrandAssetStore store = new BrandAssetStore(getActivity().getApplicationContext());
		final String[] keys = {keyStr , "standard"};
		// The returned list gets two inserts below, so it must be mutable.
		final List<ContentAsset> assets = store.listDownloadedByKeys(keys, 3);
		ContentAsset asset;
		// Noneを挿入
		asset = new ContentAsset();
		asset.setId(BgObject.BG_ID_NONE);
		// Pseudo entries for none and for picking from the gallery (-1000) always take slots 0
		// and 1.
		assets.add(0, asset);
		// ギャラリー用
		asset = new ContentAsset();
		asset.setId(-1000L);
		assets.add(1, asset);

		// IDの一覧を取得
		final int size = assets.size();
		// ids keeps the asset order: 5 downloaded assets give 7 ids, with none at 0 and gallery at
		// 1.
		ids = new long[size];
		for (int i = 0; i < size; i++) {
			ids[i] = assets.get(i).getId();
		}
		// アダプタを生成
		adapter = new BgPagerAdapter(this, getChildFragmentManager());
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// ルートビューを生成
		final View layout = inflater.inflate(R.layout.fragment_collage_edit_bg_picker, container, false);

		// ビューページャを取得
		pager = (ViewPager) layout.findViewById(R.id.view_pager);
		pager.setAdapter(adapter);
		// ページ送りドットを取得
		dots = (CCPageDots) layout.findViewById(R.id.pagedots);
		// 最大ページを設定
		dots.setMaxPage(adapter.getCount());
		// リスナ設定
		pager.setOnPageChangeListener(new PageDotsSyncListener(pager, dots));

		// 選択済みページを表示
		showSelectedPage();
		return layout;
	}
}
