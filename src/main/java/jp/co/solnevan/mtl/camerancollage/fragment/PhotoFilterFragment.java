/*
 * Filter picker that shows up to five thumbnails of one photo, one per filter id in the arguments,
 * with a check mark on the selected one. For each non-Normal filter it shows a cached filtered
 * bitmap keyed by photo id plus type name. On a cache miss it shows the plain thumbnail and starts
 * an ImageFilterTask for that slot. A tap stores the slot's filter id, moves the check mark and
 * reports the id to a parent fragment that implements TimeListener.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import jp.co.solnevan.mtl.camerancollage.bitmap.BitmapUtils;
import jp.co.solnevan.mtl.camerancollage.collage.filter.imagefilter.CCImageFilterGroup;
import jp.co.solnevan.mtl.camerancollage.photopicker.BitmapCache;
import jp.co.solnevan.mtl.camerancollage.widget.ClickGuard;

import qpmt.afgcx.qbechz.R;

public class PhotoFilterFragment extends Fragment implements View.OnClickListener {

	/**
	 * Id value of the Normal filter, taken from its enum ordinal.
	 */
	public static final long NORMAL_FILTER_ID = CCImageFilterGroup.FilterType.Normal.ordinal();

	private Bitmap thumbBitmap;
	/**
	 * Five fixed slots: filterIds may hold at most five ids, and slots past its length stay
	 * invisible.
	 */
	private ImageView[] filterViews = new ImageView[5];
	private View[] checkViews = new View[5];
	private TextView[] labelViews = new TextView[5];
	private long[] filterIds;
	private long selectedFilterId;
	private View rootView;

	public static PhotoFilterFragment newInstance(long[] ids, long selectedId, Bitmap thumbBitmap, long id) {
		PhotoFilterFragment fragment = new PhotoFilterFragment();
		Bundle args = new Bundle();
		args.putLongArray("ids", ids);
		args.putLong("selected_id", selectedId);
		args.putParcelable("thumb_image", thumbBitmap);
		args.putLong("photo_id", id);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Only a parent fragment is consulted, so when an activity hosts this fragment directly,
	 * selections are not reported.
	 */
	private TimeListener getListener() {
		Fragment fragment = getParentFragment();

		// 親FragmentがTimeListenerを実装していればそれを返す
		if (fragment != null && fragment instanceof TimeListener) {
			return (TimeListener) fragment;
		}
		return null;
	}

	/**
	 * Clears every check mark, shows the one for the tapped view, then reports selectedFilterId,
	 * which onClick sets before calling. Tapping the slot that is already selected reports it
	 * again.
	 */
	private void updateSelection(int resId) {
		for (View view : checkViews) {
			view.setVisibility(View.INVISIBLE);
		}

		switch (resId) {
		case R.id.img_filter_item_1:
			this.checkViews[0].setVisibility(View.VISIBLE);
			break;
		case R.id.img_filter_item_2:
			this.checkViews[1].setVisibility(View.VISIBLE);
			break;
		case R.id.img_filter_item_3:
			this.checkViews[2].setVisibility(View.VISIBLE);
			break;
		case R.id.img_filter_item_4:
			this.checkViews[3].setVisibility(View.VISIBLE);
			break;
		case R.id.img_filter_item_5:
			this.checkViews[4].setVisibility(View.VISIBLE);
			break;
		}
		TimeListener listener = getListener();
		if (listener != null) {
			listener.onTimeChanged(this.selectedFilterId);
		}
	}

	@Override
	public void onClick(View v) {
		if (!ClickGuard.canClick()) {// 二重クリックガード
			return;
		}
		switch (v.getId()) {
		case R.id.img_filter_item_1:
			selectedFilterId = this.filterIds[0];
			updateSelection(v.getId());
			break;
		case R.id.img_filter_item_2:
			selectedFilterId = this.filterIds[1];
			updateSelection(v.getId());
			break;
		case R.id.img_filter_item_3:
			selectedFilterId = this.filterIds[2];
			updateSelection(v.getId());
			break;
		case R.id.img_filter_item_4:
			selectedFilterId = this.filterIds[3];
			updateSelection(v.getId());
			break;
		case R.id.img_filter_item_5:
			selectedFilterId = this.filterIds[4];
			updateSelection(v.getId());
			break;
		}
	}

	/**
	 * NewApi is suppressed for executeOnExecutor, which the version check below guards.
	 */
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_photo_filter_picker, container, false);

		this.filterViews[0] = (ImageView) rootView.findViewById(R.id.img_filter_item_1);
		this.filterViews[1] = (ImageView) rootView.findViewById(R.id.img_filter_item_2);
		this.filterViews[2] = (ImageView) rootView.findViewById(R.id.img_filter_item_3);
		this.filterViews[3] = (ImageView) rootView.findViewById(R.id.img_filter_item_4);
		this.filterViews[4] = (ImageView) rootView.findViewById(R.id.img_filter_item_5);

		// All slots start hidden and are shown only as filter ids fill them.
		for (ImageView imageView : this.filterViews) {
			imageView.setVisibility(View.INVISIBLE);
			imageView.setOnClickListener(this);
		}

		this.checkViews[0] = rootView.findViewById(R.id.check_filter_item_1);
		this.checkViews[1] = rootView.findViewById(R.id.check_filter_item_2);
		this.checkViews[2] = rootView.findViewById(R.id.check_filter_item_3);
		this.checkViews[3] = rootView.findViewById(R.id.check_filter_item_4);
		this.checkViews[4] = rootView.findViewById(R.id.check_filter_item_5);

		for (View checkView : this.checkViews) {
			checkView.setVisibility(View.INVISIBLE);
		}

		this.labelViews[0] = (TextView) rootView.findViewById(R.id.text_filter_item_1);
		this.labelViews[1] = (TextView) rootView.findViewById(R.id.text_filter_item_2);
		this.labelViews[2] = (TextView) rootView.findViewById(R.id.text_filter_item_3);
		this.labelViews[3] = (TextView) rootView.findViewById(R.id.text_filter_item_4);
		this.labelViews[4] = (TextView) rootView.findViewById(R.id.text_filter_item_5);

		for (TextView textView : this.labelViews) {
			textView.setVisibility(View.INVISIBLE);
		}

		Bundle args = getArguments();
		this.filterIds = args.getLongArray("ids");
		this.selectedFilterId = args.getLong("selected_id");
		this.thumbBitmap = args.getParcelable("thumb_image");
		final long photoId = args.getLong("photo_id");

		// 各フィルター
		for (int i = 0; i < filterIds.length; i++) {
			// Each id is narrowed to int and mapped to a filter type. Normal shows the plain
			// thumbnail and starts no task.
			final CCImageFilterGroup.FilterType type = CCImageFilterGroup.type((int) filterIds[i]);
			Bitmap displayBitmap = this.thumbBitmap;
			if (type != CCImageFilterGroup.FilterType.Normal) {
				// The key is the photo id followed by the type's name; photo 42 with a type
				// printing as T gives "42T". This keeps each photo's filtered thumbnails apart in
				// the cache.
				final String key = photoId + type.toString();
				Bitmap cachedBitmap = BitmapCache.getBitmap(key);
				// 既にBitmapができていればキャッシュから取得して表示する
				if (BitmapUtils.isNullOrRecycled(cachedBitmap) == false) {
					displayBitmap = cachedBitmap;
				}
				else {
					// AsyncTaskでサムネイル画像のFilter処理後取得
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
						// Before Honeycomb, execute() already runs tasks on a pool and
						// executeOnExecutor does not exist. From Honeycomb on, execute() runs
						// tasks one at a time, so the pool executor is named to let the slots
						// filter side by side.
						new ImageFilterTask(this.filterViews[i], type, this.thumbBitmap, key).execute();
					}
					else {
						new ImageFilterTask(this.filterViews[i], type, this.thumbBitmap, key).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
				}
			}

			// On a cache miss this shows the unfiltered thumbnail in the same view the task was
			// handed; the label is the type's name.
			this.labelViews[i].setText(type.toString());
			this.filterViews[i].setImageBitmap(displayBitmap);
			this.filterViews[i].setVisibility(View.VISIBLE);
			this.labelViews[i].setVisibility(View.VISIBLE);
			// The check starts on the slot whose id equals selected_id. If no id matches, no slot
			// is checked.
			if (filterIds[i] == this.selectedFilterId) {
				this.checkViews[i].setVisibility(View.VISIBLE);
			}
		}
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Viewツリー関連の開放
		ClickGuard.release(rootView);
		rootView = null;
	}
}
