/*
 * Shows one page of up to four background thumbnails in square or rectangular form, with a check
 * mark on the selected one. BgPagerAdapter passes the page's ids in the arguments. Fixed images
 * stand for the none and gallery entries, and other ids are loaded from downloaded assets. A tap
 * moves the check and sends the id to the parent BgPickerFragment, whose refresh then recreates
 * this page from new arguments.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import jp.co.solnevan.mtl.camerancollage.brand.BrandAssetStore;
import jp.co.solnevan.mtl.camerancollage.collage.BgObject;
import jp.co.solnevan.mtl.camerancollage.loader.BrandImageLoadTask;
import jp.co.solnevan.mtl.camerancollage.model.ContentAsset;
import jp.co.solnevan.mtl.camerancollage.widget.ClickGuard;

import qpmt.afgcx.qbechz.R;

public class BgTemplatePickerFragment extends Fragment implements View.OnClickListener {

	// ビュー
	private ImageView[] thumbs;
	private View[] checks;

	// ID一覧
	private long[] ids;
	// 選択済みID
	private long selectedId;
	// スクエアモード
	private boolean square;

	/**
	 * フラグメントを生成
	 * @param ids ID一覧
	 * @param selectedId 選択済みID
	 * @param isOnSq スクエアモード
	 * @return フラグメント
	 */
	public static BgTemplatePickerFragment newInstance(long[] ids, long selectedId, boolean isOnSq) {
		final BgTemplatePickerFragment f = new BgTemplatePickerFragment();
		final Bundle args = new Bundle();
		args.putLongArray("ids", ids);
		args.putLong("selected_id", selectedId);
		args.putBoolean("is_square", isOnSq);
		f.setArguments(args);
		return f;
	}

	/**
	 * Taps on slots past the end of a short last page are ignored, for example slots 2 and 3 on a
	 * page of 2 ids.
	 */
	private void selectItem(int index) {
		if (index < ids.length) {
			// IDを設定
			selectedId = ids[index];
			// チェックを表示
			for (final View icon : checks) {
				// Only the check at index stays visible, found by comparing view identity.
				icon.setVisibility((icon == checks[index]) ? View.VISIBLE : View.GONE);
			}
			// 親フラグメントに通知
			final Fragment parent = getParentFragment();
			// The parent must be a BgPickerFragment; otherwise the choice stays on this page only.
			if (parent instanceof  BgPickerFragment) {
				((BgPickerFragment) parent).setSelectedId(selectedId);
			}
		}
	}

	@Override
	public void onClick(final View v) {
		// Taps count only when ClickGuard.canClick() returns true.
		if (ClickGuard.canClick()) {
			switch (v.getId()) {
				// 1つ目の画像
				case R.id.img_picker_item_1:
					// 選択
					selectItem(0);
					break;
				// 2つ目の画像
				case R.id.img_picker_item_2:
					// 選択
					selectItem(1);
					break;
				// 3つ目の画像
				case R.id.img_picker_item_3:
					// 選択
					selectItem(2);
					break;
				// 4つ目の画像
				case R.id.img_picker_item_4:
					// 選択
					selectItem(3);
					break;
				default:
					break;
			}
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// 引数を取得
		final Bundle args = getArguments();
		// square chooses the layout as well as the none, gallery and prefixed thumbnail images.
		square = args.getBoolean("is_square");

		// ルートビューを生成
		final View layout = inflater.inflate(square ? R.layout.fragment_layout_bg_template_picker_square : R.layout.fragment_layout_bg_template_picker, container, false);

		// アイテムビューを取得
		thumbs = new ImageView[4];
		thumbs[0] = (ImageView) layout.findViewById(R.id.img_picker_item_1);
		thumbs[1] = (ImageView) layout.findViewById(R.id.img_picker_item_2);
		thumbs[2] = (ImageView) layout.findViewById(R.id.img_picker_item_3);
		thumbs[3] = (ImageView) layout.findViewById(R.id.img_picker_item_4);
		// リスナを設定
		for (final ImageView child : thumbs) {
			// Each of the four thumbnails sends its click to onClick, which maps the view id to
			// slot 0 to 3.
			child.setOnClickListener(this);
		}
		// チェックマークを取得
		checks = new View[4];
		checks[0] = layout.findViewById(R.id.check_picker_item_1);
		checks[1] = layout.findViewById(R.id.check_picker_item_2);
		checks[2] = layout.findViewById(R.id.check_picker_item_3);
		checks[3] = layout.findViewById(R.id.check_picker_item_4);
		// チェックを非表示
		for (final View check : checks) {
			// All checks start hidden; the loop below shows only the one that matches selectedId.
			check.setVisibility(View.GONE);
		}

		// ID一覧を取得
		ids = args.getLongArray("ids");
		// ids and selectedId are read here in onCreateView, so selectItem depends on the view
		// having been created.
		selectedId = args.getLong("selected_id");

		// Download済みの背景を取得
		final BrandAssetStore store = new BrandAssetStore(getActivity().getApplicationContext());
		final List<ContentAsset> assets = store.listDownloadedByIds(ids);
		// Only the first page starts with the none entry, so only it gets the two pseudo entries,
		// keeping asset positions aligned with ids.
		if (ids[0] == BgObject.BG_ID_NONE) {
			// Noneを挿入
			ContentAsset asset = new ContentAsset();
			asset.setId(BgObject.BG_ID_NONE);
			assets.add(0, asset);
			// ギャラリー用
			final ContentAsset galleryAsset = new ContentAsset();
			asset.setId(-1000L);
			assets.add(1, galleryAsset);
		}

		// サムネイルを表示
		ContentAsset asset;
		// Only the first ids.length slots are filled; the rest keep the visibility the layout
		// gives them.
		for (int i = 0; i < ids.length; i++) {
			if (ids[i] == BgObject.BG_ID_NONE) {
				// None
				thumbs[i].setImageResource(square ? R.drawable.layout_bg_tpl_square_none : R.drawable.layout_bg_tpl_none);
			} else if (ids[i] == -1000L) {
				// ギャラリー用
				thumbs[i].setImageResource(square ? R.drawable.img_bg_add_gallery_square : R.drawable.img_bg_add_gallery_rect);
			} else {
				// サムネイルを設定
				asset = assets.get(i);
				if (square) {
					// The prefix is set on the asset before BrandImageLoadTask receives it.
					asset.setPrefix("square_");
				}
				new BrandImageLoadTask(thumbs[i], asset).load();
			}
			// ビューを表示
			thumbs[i].setVisibility(View.VISIBLE);
			// 選択済みの場合はチェック
			if (ids[i] == selectedId && selectedId != -1000L) {
				checks[i].setVisibility(View.VISIBLE);
			}
		}
		return layout;
	}
}
