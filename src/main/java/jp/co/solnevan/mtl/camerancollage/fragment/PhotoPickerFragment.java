/*
 * Shows a grid of photos from a SelectionSource and lets the user pick up to one photo (mode 1) or
 * up to ten (other modes), then hands the chosen paths to PhotoPickerActivity. setPhotoSource must
 * be called after newInstance and before the view is created; otherwise the activity is finished.
 * Each item tap toggles that photo's selection in the source, undoes any toggle that passes the
 * limit, and keeps the count label in step. When the view is destroyed, the shared task queue is
 * cleared and the source released.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import java.util.Locale;

import jp.co.solnevan.mtl.camerancollage.PhotoPickerActivity;
import jp.co.solnevan.mtl.camerancollage.photopicker.SelectionSource;
import jp.co.solnevan.mtl.camerancollage.loader.TaskQueue;
import jp.co.solnevan.mtl.camerancollage.widget.ClickGuard;

import qpmt.afgcx.qbechz.R;

/**
 * 画像選択画面を表示するフラグメント。
 *
 */
public class PhotoPickerFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	/** 画像選択元 */
	private SelectionSource photoSource;
	/** 画像選択ラベル */
	private TextView countText;
	/** 画像一覧GridView */
	private GridView gridView;
	/** 画像選択モード */
	private int mode;

	/**
	 * フラグメントを生成する。
	 * @param mode 画像選択モード
	 * @param strTitle ヘッダに表示するタイトル
	 */
	public static PhotoPickerFragment newInstance(int mode, String strTitle) {
		PhotoPickerFragment fragment = new PhotoPickerFragment();

		// 引数を設定
		Bundle args = new Bundle();
		args.putInt("mode", mode);
		args.putString("title", strTitle);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		Animation anim = null;

			// Open and close transitions use slide animations whose end triggers
			// PickerAnimationListener; any other transition falls back to the default.
			switch (transit) {
				case FragmentTransaction.TRANSIT_FRAGMENT_OPEN:
				case FragmentTransaction.TRANSIT_FRAGMENT_CLOSE: {
					// 開・閉のアニメーションを取得する
					final int animId = (enter) ?
							R.anim.right_in :
							R.anim.right_out;
					anim = AnimationUtils.loadAnimation(getActivity(), animId);
					anim.setAnimationListener(new PickerAnimationListener(this));
					break;
				}
				default:
					anim = super.onCreateAnimation(transit, enter, nextAnim);
					break;
			}

		return anim;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (null == photoSource) {
			// 写真の選択元がない場合は終了
			getActivity().finish();
			return null;
		}

		Bundle args = getArguments();
		mode = args.getInt("mode");
		String strHeader = args.getString("title");

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// dp is the screen width divided by 720, so a 1080-pixel-wide screen gives 1.5 and a
		// column width of 252 pixels.
		final float dp = metrics.widthPixels / 720.0f;

		View v = inflater.inflate(R.layout.fragment_photo_picker, container, false);
		v.findViewById(R.id.btn_photo_picker_ok).setOnClickListener(this);
		v.findViewById(R.id.btn_back).setVisibility(View.GONE);
		countText = (TextView)v.findViewById(R.id.txt_photo_picker_ok);

		gridView = (GridView)v.findViewById(R.id.gridview);
		gridView.setColumnWidth((int)(168*dp));
		gridView.setHorizontalSpacing((int)(4*dp));
		gridView.setVerticalSpacing((int)(9*dp));
		gridView.setAdapter(photoSource.getAdapter());
		gridView.setNumColumns(4);
		gridView.setOnItemClickListener(this);

		TextView header = (TextView)v.findViewById(R.id.txt_photo_picker_head);
		header.setText(strHeader);
		// The label starts at zero, for example "00/10" in mode 2.
		updateCountText(0);
		return v;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		TaskQueue.clearQueue();
		if (null != photoSource) {
			photoSource.release();
		}
	}

	/**
	 * 画像選択元を設定する。
	 * @param source 設定する画像選択元
	 */
	public void setPhotoSource(SelectionSource source) {
		photoSource = source;
	}

	/**
	 * 選択数ラベルを更新する。
	 * @param count 現在の選択数
	 */
	private void updateCountText(int count) {
		String format;
		// Mode 1 shows a limit of one and every other mode shows ten; a count of 3 in mode 2 reads
		// "03/10".
		if (mode == 1) {
			format = "%02d/01";
		} else {
			format = "%02d/10";
		}
		countText.setText(String.format(Locale.US, format, Integer.valueOf(count)));
	}

	@Override
	public void onClick(View v) {
		// Clicks refused by ClickGuard are ignored.
		if (!ClickGuard.canClick()) return;

		switch (v.getId()) {
			case R.id.btn_back:
				getActivity().onBackPressed();
				break;

			case R.id.btn_photo_picker_ok: {
				String[] selectedPaths = photoSource.getSelectedPaths();
				// With nothing selected, the OK button does nothing.
				if (null == selectedPaths || selectedPaths.length <= 0) {
					break;
				}
				FragmentActivity context = getActivity();
				if (null == context || !(context instanceof PhotoPickerActivity)) {
					return;
				}
				((PhotoPickerActivity)context).returnPickedUris(selectedPaths);
				break;
			}

			default:
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped view's tag must be the photo path string; taps on views without one are
		// ignored.
		Object o = view.getTag();
		if (null == o || !(o instanceof String)) {
			return;
		}

		String path = (String)o;
		boolean change = true;
		// The path is toggled first and the count checked afterwards, so the limit check sees the
		// selection as it would be after the tap.
		photoSource.toggleSelection(path);
		int count = photoSource.getSelectedCount();
		// 上限を超えた場合は選択を取り消す
		switch (mode) {
		// Passing the limit toggles the path back. For example, in mode 1 with one photo chosen,
		// tapping another gives a count of 2, so that tap is undone and nothing is redrawn. Mode 2
		// does the same above ten, and other modes have no limit here.
		case 1:
			if (count > 1) {
				photoSource.toggleSelection(path);
				change = false;
			}
			break;
		case 2:
			if (count > 10) {
				photoSource.toggleSelection(path);
				change = false;
			}
			break;
		default:
			break;
		}
		// The grid and label are refreshed only when the toggle is kept.
		if (change) {
			photoSource.getAdapter().notifyDataSetChanged();
			updateCountText(count);
		}
	}
}
