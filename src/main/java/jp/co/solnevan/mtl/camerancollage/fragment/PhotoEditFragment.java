/*
 * Edits one PhotoObject through frame and image-filter pickers paged under a CCPhotoEditView
 * preview. setPhotoObject must be called before the view is built; without a usable bitmap the
 * fragment removes itself. onCreateView resets the photo's transform, builds a frame adapter with
 * a leading "no frame" entry and, on SDK 14 and later, a filter adapter with a small thumbnail;
 * showPanel swaps them into the pager. onFrameSelected and onTimeChanged replace the matching
 * filter on the photo object and redraw the preview. OK sends copies of the frame, image and trim
 * filters to the activity's PhotoEditListener and then disposes the photo object.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import jp.co.solnevan.mtl.camerancollage.CollageEditActivity;
import jp.co.solnevan.mtl.camerancollage.bitmap.BitmapUtils;
import jp.co.solnevan.mtl.camerancollage.brand.BrandAssetStore;
import jp.co.solnevan.mtl.camerancollage.collage.PhotoObject;
import jp.co.solnevan.mtl.camerancollage.collage.filter.FrameFilter;
import jp.co.solnevan.mtl.camerancollage.collage.filter.ImageFilter;
import jp.co.solnevan.mtl.camerancollage.collage.filter.imagefilter.CCImageFilter;
import jp.co.solnevan.mtl.camerancollage.collage.filter.imagefilter.CCImageFilterGroup;
import jp.co.solnevan.mtl.camerancollage.collage.filter.imagefilter.CCImageFilterGroup.FilterType;
import jp.co.solnevan.mtl.camerancollage.tutorial.TutorialManager;
import jp.co.solnevan.mtl.camerancollage.model.ContentAsset;
import jp.co.solnevan.mtl.camerancollage.util.DeviceInfo;
import jp.co.solnevan.mtl.camerancollage.widget.CCPageDots;
import jp.co.solnevan.mtl.camerancollage.widget.CCPhotoEditView;
import jp.co.solnevan.mtl.camerancollage.widget.CCTextView;
import jp.co.solnevan.mtl.camerancollage.widget.ClickGuard;
import jp.co.solnevan.mtl.camerancollage.widget.PageDotsSyncListener;

import qpmt.afgcx.qbechz.R;

public class PhotoEditFragment extends Fragment implements View.OnClickListener, FrameSelectionListener, TimeListener, DialogCallback {
	public static final String TAG = PhotoEditFragment.class.getSimpleName();

	private FramePagerAdapter frameAdapter;
	private ImageFilterPagerAdapter filterAdapter;
	private String key;
	private ViewPager viewPager;
	private CCPageDots pageDots;
	private CCPhotoEditView photoEditView;
	private RectF trimRect = null;
	/**
	 * Transform applied to the photo each time the view is built.
	 */
	private float defaultPosX = 320, defaultPosY = 240;
	private float defaultScale = 1.3f;
	private PhotoObject photoObject;

	private BrandAssetStore assetRepository;

	private View touchIgnore;
	/**
	 * True while onCreateView sets up; clicks, cancelEdit and touches on the overlay are ignored
	 * in that time.
	 */
	boolean initializing;
	/**
	 * Which physical tab each of these four views is depends on the SDK level; see onCreateView.
	 */
	private CCTextView frameTabForward;
	private CCTextView frameTabBack;
	private CCTextView filterTabForward;
	private CCTextView filterTabBack;

	/**
	 * インスタンスを生成する
	 * 
	 * @param key
	 *            フレームのkey
	 * @return PhotoEditFragment
	 */
	public static PhotoEditFragment newInstance(final String key) {
		final PhotoEditFragment f = new PhotoEditFragment();

		Bundle args = new Bundle();
		args.putString("key_str", key);
		f.setArguments(args);

		return f;
	}

	/**
	 * Returns null when the activity does not implement PhotoEditListener, and callers then skip
	 * the notice.
	 */
	private PhotoEditListener getEditListener() {
		final FragmentActivity activity = getActivity();
		if (activity != null && activity instanceof PhotoEditListener) {
			return (PhotoEditListener) activity;
		}
		return null;

	}

	/**
	 * Panel 0 shows filters and panel 1 shows frames; other values do nothing. The "Forward" tab
	 * marks the open panel and the "Back" tab switches to the other one.
	 */
	private void showPanel(int panel) {
		frameTabForward.setVisibility(View.GONE);
		frameTabBack.setVisibility(View.GONE);
		filterTabForward.setVisibility(View.GONE);
		filterTabBack.setVisibility(View.GONE);

		PagedFragmentAdapter adapter = null;
		switch (panel) {
		case 0:
			filterTabForward.setVisibility(View.VISIBLE);
			frameTabBack.setVisibility(View.VISIBLE);
			adapter = filterAdapter;
			break;

		case 1:
			frameTabForward.setVisibility(View.VISIBLE);
			// Older SDKs have no filter adapter, so the tab leading to it stays hidden.
			if (!DeviceInfo.olderThanSdk14) {
				filterTabBack.setVisibility(View.VISIBLE);
			}
			adapter = frameAdapter;
			break;

		default:
			return;
		}

		// The pager and page dots open on the page holding the current selection.
		final int selectedPage = adapter.getSelectedPage();

		pageDots.setMaxPage(adapter.getCount());
		pageDots.setCurrentPage(selectedPage);

		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(selectedPage);
	}

	public void cancelEdit() {
		// The listener is told before the photo object is disposed.
		if (!initializing) {
			final PhotoEditListener listener = getEditListener();
			if (listener != null) {
				listener.onEditCancelled();
			}
			this.photoObject.dispose();
		}
	}

	@Override
	public void onPositiveClick(final int dialogId) {
		this.photoObject.removeTrimFilter();
		this.photoObject.updateImage();
		photoEditView.invalidate();
		showPanel(1);
	}

	@Override
	public void onTimeChanged(final long id) {
		filterAdapter.setSelectedId(id);
		filterAdapter.notifyDataSetChanged();

		final FilterType filterType = CCImageFilterGroup.type((int) id);
		if (filterType == FilterType.Normal) {
			// 解除
			this.photoObject.removeImageFilter();
			this.photoObject.updateImage();
			photoEditView.invalidate();
		} else {
			final CCImageFilter ccImageFilter = CCImageFilterGroup.createFilterForType(getActivity().getApplicationContext(), filterType);
			final ImageFilter filter = new ImageFilter(getActivity().getApplicationContext(), ccImageFilter);
			// The old image filter is removed before the new one is added.
			this.photoObject.removeImageFilter();
			this.photoObject.addFilter(filter);
			this.photoObject.updateImage();
			photoEditView.invalidate();
		}
	}

	/**
	 * PhotoObjectを設定する.
	 * 
	 * @param picture
	 *            PhotoObject to be set.
	 */
	public void setPhotoObject(final PhotoObject picture) {
		this.photoObject = picture;
	}

	@Override
	public void onNegativeClick(final int dialogId) {
		final AlertDialogFragment f = (AlertDialogFragment) getChildFragmentManager().findFragmentByTag(AlertDialogFragment.TAG);
		if (f != null) {
			f.dismiss();
		}

		if (DeviceInfo.olderThanSdk14) {
			cancelEdit();
		}
	}

	@Override
	public void onFrameSelected(final long id) {
		frameAdapter.setSelectedId(id);
		frameAdapter.notifyDataSetChanged();

		// -1 is the "no frame" entry put first in onCreateView.
		if (id == -1) {
			this.photoObject.removeFrameFilter();
			this.photoObject.updateImage();
			photoEditView.invalidate();
		} else {
			final ContentAsset brandAssetEntity = assetRepository.findById(id);
			if (brandAssetEntity != null) {
				final FrameFilter filter = new FrameFilter(getActivity().getApplicationContext(), brandAssetEntity);
				this.photoObject.removeFrameFilter();
				this.photoObject.addFilter(filter);
				this.photoObject.updateImage();
				photoEditView.invalidate();
			}
		}
	}

	@Override
	public void onCancel(final int dialogId) {
		// nop
	}

	//
	// Overridden Methods
	//

	/*
	 * (非 Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(final View view) {
		if (!ClickGuard.canClick() || initializing) {
			return;
		}

		switch (view.getId()) {
		case R.id.btn_collage_edit_cancel:
			cancelEdit();
			break;
		// Copies are taken in the order frame, image, trim; an empty result is sent as null, not
		// as an empty array.
		case R.id.btn_collage_edit_ok: {
			// オブジェクトに適用してある全てのfilterを集め、リスナーに渡す
			final ArrayList<PhotoObject.Filter> temp = new ArrayList<PhotoObject.Filter>();

			// original filterを設定する。
			if (photoObject.getFrameFilter() != null) {
				temp.add(photoObject.getFrameFilter().copy());
			}
			if (photoObject.getImageFilter() != null) {
				temp.add(photoObject.getImageFilter().copy());
			}
			if (photoObject.getTrimFilter() != null) {
				temp.add(photoObject.getTrimFilter().copy());
			}

			PhotoObject.Filter[] filters = null;
			if (temp.size() > 0) {
				filters = temp.toArray(new PhotoObject.Filter[temp.size()]);
			}

			final PhotoEditListener listener = getEditListener();
			if (listener != null) {
				listener.onFiltersApplied(filters);
			}

			// Disposed after the listener has its copies.
			this.photoObject.dispose();
			break;
		}
		default:
			// Clicking the open panel's tab jumps back to the page holding the current selection.
			if (view.equals(frameTabForward) || view.equals(filterTabForward)) {
				final int page = ((PagedFragmentAdapter) viewPager.getAdapter()).getSelectedPage();
				viewPager.setCurrentItem(page);
				pageDots.setCurrentPage(page);
			} else if (view.equals(filterTabBack)) {
				showPanel(0);
			} else if (view.equals(frameTabBack)) {
				// Going to frames while a trim filter exists asks for confirmation first; the
				// dialog can't be cancelled, so the answer comes through onPositiveClick or
				// onNegativeClick.
				if (photoObject != null && photoObject.getTrimFilter() != null) {
					final AlertDialogFragment f = AlertDialogFragment.newInstance(AlertDialogFragment.DIALOG_TYPE_POSITIVE_RIGHT, 0, getString(R.string.confirm_remove_trim), getString(R.string.yes),
							getString(R.string.cancel));
					f.setCancelable(false);
					f.show(getChildFragmentManager(), AlertDialogFragment.TAG);
				} else {
					showPanel(1);
				}
			}
		}
	}

	/*
	 * (非 Javadoc)
	 * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The key is used with "standard" to choose which downloaded frame assets are listed.
		key = getArguments().getString("key_str");
		assetRepository = new BrandAssetStore(getActivity().getApplicationContext());
	}

	/*
	 * (非 Javadoc)
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		final View root = inflater.inflate(R.layout.fragment_collage_edit_photo_edit, container, false);

		// 格納しているフォトオブジェクトがない場合は何もしない
		if (photoObject == null || photoObject.getBitmap() == null || photoObject.getBitmap().isRecycled()) {
			// このフラグメントを取り除く
			this.getFragmentManager().beginTransaction().remove(PhotoEditFragment.this).commit();
			return root;
		}

		// Only OK is wired; the cancel button is hidden.
		root.findViewById(R.id.btn_collage_edit_cancel).setVisibility(View.INVISIBLE);
		root.findViewById(R.id.btn_collage_edit_ok).setOnClickListener(this);

		// Older SDKs put the frame tabs on the left; newer ones put filter tabs on the left and
		// frame tabs on the right.
		if (DeviceInfo.olderThanSdk14) {
			frameTabForward = (CCTextView) root.findViewById(R.id.tab_left_forward);
			frameTabForward.setOnClickListener(this);
			frameTabBack = (CCTextView) root.findViewById(R.id.tab_left_back);
			frameTabBack.setOnClickListener(this);
			filterTabForward = (CCTextView) root.findViewById(R.id.tab_right_forward);
			filterTabForward.setOnClickListener(this);
			filterTabBack = (CCTextView) root.findViewById(R.id.tab_right_back);
			filterTabBack.setOnClickListener(this);
		} else {
			filterTabForward = (CCTextView) root.findViewById(R.id.tab_left_forward);
			filterTabForward.setOnClickListener(this);
			filterTabBack = (CCTextView) root.findViewById(R.id.tab_left_back);
			filterTabBack.setOnClickListener(this);
			frameTabForward = (CCTextView) root.findViewById(R.id.tab_right_forward);
			frameTabForward.setOnClickListener(this);
			frameTabBack = (CCTextView) root.findViewById(R.id.tab_right_back);
			frameTabBack.setOnClickListener(this);
		}
		frameTabForward.setText(R.string.frame);
		frameTabBack.setText(R.string.frame);
		filterTabForward.setText(R.string.filter);
		filterTabBack.setText(R.string.filter);

		photoEditView = (CCPhotoEditView) root.findViewById(R.id.photo_edit_view);
		touchIgnore = root.findViewById(R.id.touch_ignore);
		// The overlay consumes touches while `initializing` is true.
		touchIgnore.setOnTouchListener(new TouchIgnoreListener(PhotoEditFragment.this));

		// 変数初期化
		initializing = true;

		// 画像の表示の初期設定
		photoEditView.setPhotoObject(photoObject);
		// Scale, position and rotation are reset on each view build, so the preview always opens
		// at the defaults.
		photoObject.setScale(defaultScale, defaultScale);
		photoObject.setPos(defaultPosX, defaultPosY);
		photoObject.setRotation(0f);

		// Trim rectangle taken from the image's corner points after the reset transform.
		trimRect = photoObject.getImagePoints().toRectF();
		photoEditView.setTrimRect(trimRect);
		photoEditView.invalidate();

		// launcher brandId.
		final String[] brandIds = new String[] { key, "standard" };
		final List<ContentAsset> entities = assetRepository.listDownloadedByKeys(brandIds, 2);

		// set invalid value at first item. specially for 'no frame'.
		final ContentAsset no_frame_entity = new ContentAsset();
		no_frame_entity.setId(-1);
		entities.add(0, no_frame_entity);

		final long[] ids = new long[entities.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = entities.get(i).getId();
		}

		// 現在選択しているフレームのID取得
		final FrameFilter frameFilter = this.photoObject.getFrameFilter();
		// item idを正しくセレクトできるようにする為に、いれておく。
		long currentSelectedFrameBrandId = -1;
		if (frameFilter != null) {
			currentSelectedFrameBrandId = frameFilter.getBrandAssetEntity().getId();
		}
		// set adapter for frame-select.
		frameAdapter = new FramePagerAdapter(getChildFragmentManager(), ids, currentSelectedFrameBrandId);

		if (!DeviceInfo.olderThanSdk14) {
			// set adapter for filter-select.
			final FilterType[] filterTypes = FilterType.values();

			final long[] filterIds = new long[filterTypes.length];
			for (int i = 0; i < filterTypes.length; i++) {
				// Ids are ordinals, which onTimeChanged turns back into types through
				// CCImageFilterGroup.type.
				filterIds[i] = filterTypes[i].ordinal();
			}

			FilterType currentFilterType = FilterType.Normal;
			// item idを正しくセレクトできるようするために、いれる。
			long currentSelectedFilterTypeId = currentFilterType.ordinal();
			final ImageFilter imageFilter = this.photoObject.getImageFilter();

			if (imageFilter != null) {
				currentFilterType = CCImageFilterGroup.type(imageFilter.getFilter());
				currentSelectedFilterTypeId = currentFilterType.ordinal();
			}

			// 元画像のサイズからサムネイル用のスケールを計算する
			final Point imageSize = BitmapUtils.getImageSize(this.photoObject.getSrcPath());
			// The thumbnail scale fits the source into 130 by 195; 0.1 is used when the size can't
			// be read.
			float scale = 0.1f;
			if (imageSize != null) {
				scale = BitmapUtils.getFitScale(130f, 195f, imageSize.x, imageSize.y);
			}

			Bitmap src = this.photoObject.getSrcBitmap(scale, null);

			// Without a thumbnail the filter pages can't be built, so the fragment removes itself.
			if (src == null) {
				// このフラグメントを取り除く
				this.getFragmentManager().beginTransaction().remove(PhotoEditFragment.this).commit();
				return root;
			}

			filterAdapter = new ImageFilterPagerAdapter(getChildFragmentManager(), filterIds, currentSelectedFilterTypeId, src, this.photoObject.getId());
		}

		// 初期化終了
		initializing = false;

		viewPager = (ViewPager) root.findViewById(R.id.view_pager);
		pageDots = (CCPageDots) root.findViewById(R.id.pagedots);
		// The pager keeps no saved state of its own; adapters and page are set up again on each
		// view build.
		viewPager.setSaveEnabled(false);
		viewPager.setOnPageChangeListener(new PageDotsSyncListener(viewPager, pageDots));

		// Applies the current filters before the first panel is shown.
		photoObject.updateImage();
		// Older SDKs open on frames, the only panel they have; newer ones open on filters.
		showPanel(DeviceInfo.olderThanSdk14 ? 1 : 0);

		return root;
	}

	/*
	 * (非 Javadoc)
	 * @see android.support.v4.app.Fragment#onViewCreated(android.view.View, android.os.Bundle)
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// On older SDKs the frame panel is open at once, so removing an existing trim is confirmed
		// straight away.
		if (DeviceInfo.olderThanSdk14) {
			if (photoObject != null && photoObject.getTrimFilter() != null) {
				final AlertDialogFragment f = AlertDialogFragment.newInstance(AlertDialogFragment.DIALOG_TYPE_POSITIVE_RIGHT, 0, getString(R.string.confirm_remove_trim), getString(R.string.yes),
						getString(R.string.cancel));
				f.setCancelable(false);
				f.show(getChildFragmentManager(), AlertDialogFragment.TAG);
			}
		}
		
		// When getStepNineShown returns false and the host is a CollageEditActivity, tutorial step
		// ten is shown.
		if (!TutorialManager.getStepNineShown()) {
			final FragmentActivity activity = getActivity();
			if (activity != null && activity instanceof CollageEditActivity) {
				TutorialManager.showStepTen(activity);
			}
		}
	}
}
