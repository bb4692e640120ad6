/*
 * Shows one page of up to four trimming thumbnails loaded from assets and lets the user mark one.
 * newInstance stores the page's start index and the selected trimming ID as arguments.
 * onCreateView hides all four slots, fills as many as the name list allows, tags each thumbnail
 * with its position and checks the one equal to the selected ID. A tap moves the check mark to
 * that slot and reports its tag to the parent fragment, if the parent implements
 * TrimSelectListener.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.IOException;

import jp.co.solnevan.mtl.camerancollage.bitmap.ScreenSettings;
import jp.co.solnevan.mtl.camerancollage.widget.ClickGuard;

import qpmt.afgcx.qbechz.R;

/**
 * トリミング選択画面を表示するフラグメント。
 *
 */
public class TrimPickerFragment extends Fragment implements View.OnClickListener {
	/** トリミング画像 */
	private ImageView[] thumbViews = new ImageView[4];
	/** チェックマーク */
	private View[] checkViews = new View[4];
	/** 選択時の背景 */
	private View[] backgroundViews = new View[4];
	/** インデックス用配列 */
	private int[] positions;
	/** 選択ID */
	private int selectedId;
	@SuppressWarnings("javadoc")
	private static final String ARG_INDEX = "idx";
	@SuppressWarnings("javadoc")
	private static final String ARG_SELECTED = "selected_id";
	/** トリミングアセットの名前リスト */
	private String[] thumbNames;

	/**
	 * フラグメントを生成する。
	 * @param index ページ番号
	 * @param selectedId 選択されたトリミングID
	 */
	public static TrimPickerFragment newInstance(int index, int selectedId) {
		TrimPickerFragment fragment = new TrimPickerFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_INDEX, index);
		args.putInt(ARG_SELECTED, selectedId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_photo_trim_picker, container, false);
		thumbViews[0] = (ImageView)v.findViewById(R.id.img_trim_item_1);
		thumbViews[1] = (ImageView)v.findViewById(R.id.img_trim_item_2);
		thumbViews[2] = (ImageView)v.findViewById(R.id.img_trim_item_3);
		thumbViews[3] = (ImageView)v.findViewById(R.id.img_trim_item_4);
		// All slots start hidden so that slots past the end of a partial page stay invisible.
		for (ImageView view : thumbViews) {
			view.setVisibility(View.INVISIBLE);
			view.setOnClickListener(this);
		}

		checkViews[0] = v.findViewById(R.id.check_trim_item_1);
		checkViews[1] = v.findViewById(R.id.check_trim_item_2);
		checkViews[2] = v.findViewById(R.id.check_trim_item_3);
		checkViews[3] = v.findViewById(R.id.check_trim_item_4);
		for (View view : checkViews) {
			view.setVisibility(View.INVISIBLE);
		}

		backgroundViews[0] = v.findViewById(R.id.bg_trim_item_1);
		backgroundViews[1] = v.findViewById(R.id.bg_trim_item_2);
		backgroundViews[2] = v.findViewById(R.id.bg_trim_item_3);
		backgroundViews[3] = v.findViewById(R.id.bg_trim_item_4);
		for (View view : backgroundViews) {
			view.setVisibility(View.INVISIBLE);
		}

		thumbNames = getResources().getStringArray(R.array.trim_thumb_list);

		Bundle args = getArguments();
		int index = args.getInt(ARG_INDEX);
		// Slot position p shows name p+1, so the last page may be partial: with 10 names and index
		// 7 the count is min(4, 2) = 2.
		int count = Math.min(4, thumbNames.length-index-1);

		// positions holds consecutive indexes from the page start; for example, index 4 gives 4,
		// 5, 6, 7. index must be at most thumbNames.length - 1, because a larger one makes count
		// negative and the allocation throws NegativeArraySizeException.
		positions = new int[count];
		for (int i = 0; i < positions.length; i++) {
			positions[i] = index+i;
		}
		selectedId = args.getInt(ARG_SELECTED);

		AssetManager am = getResources().getAssets();
		Bitmap bmp;
		BitmapFactory.Options options = new BitmapFactory.Options();
		ScreenSettings settings = ScreenSettings.getInstance();
		// Sample size and bitmap config come from ScreenSettings, so thumbnails are decoded at its
		// size level.
		options.inSampleSize = settings.getSizeLevel();
		options.inPreferredConfig = settings.getBitmapConfig(true);
		for (int i = 0; i < count; i++) {
			// Slot i shows name positions[i]+1, so with index 0 the thumbnails start at the list's
			// second name.
			String path = "trim/" + thumbNames[positions[i]+1];
			try {
				// An asset that is missing or cannot be read leaves only that slot hidden; the
				// other slots still load.
				bmp = BitmapFactory.decodeStream(am.open(path), null, options);
				thumbViews[i].setImageBitmap(bmp);
				thumbViews[i].setVisibility(View.VISIBLE);
				// The tag carries the position, which onClick reads back as the selected trimming
				// ID.
				thumbViews[i].setTag(Integer.valueOf(positions[i]));
				backgroundViews[i].setVisibility(View.VISIBLE);
				if (positions[i] == selectedId) {
					checkViews[i].setVisibility(View.VISIBLE);
				}
			} catch (IOException ignored) {
			}
		}

		return v;
	}

	@Override
	public void onClick(View v) {
		if (!ClickGuard.canClick()) {
			return;
		}

		switch (v.getId()) {
			case R.id.img_trim_item_1:
			case R.id.img_trim_item_2:
			case R.id.img_trim_item_3:
			case R.id.img_trim_item_4:
				// Only visible slots receive taps, so the tag here is the Integer set in
				// onCreateView.
				selectedId = ((Integer)v.getTag()).intValue();
				updateSelection(v.getId());
				break;

			default:
				break;
		}
	}

	/**
	 * 選択状態を更新する。
	 * @param id 選択されたビューのID
	 */
	private void updateSelection(int id) {
		// Every check mark is cleared before the tapped slot's is shown, so at most one is
		// visible.
		for (View view : checkViews) {
			view.setVisibility(View.INVISIBLE);
		}
		switch (id) {
			case R.id.img_trim_item_1:
				checkViews[0].setVisibility(View.VISIBLE);
				break;

			case R.id.img_trim_item_2:
				checkViews[1].setVisibility(View.VISIBLE);
				break;

			case R.id.img_trim_item_3:
				checkViews[2].setVisibility(View.VISIBLE);
				break;

			case R.id.img_trim_item_4:
				checkViews[3].setVisibility(View.VISIBLE);
				break;

			default:
				break;
		}
		// The parent is looked up on each selection rather than stored; without a listening
		// parent, only the check marks change.
		TrimSelectListener listener = getListener();
		if (null != listener) {
			listener.onTrimSelected(selectedId);
		}
	}

	/**
	 * 親フラグメントのリスナーを取得する。
	 * @return リスナー、なければnull
	 */
	private TrimSelectListener getListener() {
		Fragment parent = getParentFragment();
		if (null != parent && parent instanceof TrimSelectListener) {
			return ((TrimSelectListener)parent);
		}

		return null;
	}
}
