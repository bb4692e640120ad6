/*
 * Edits the trim shape of one PhotoObject, which must be supplied through setPhotoObject before
 * the view is created. onCreateView strips the photo's trim and frame filters and fits the bare
 * image into CCPhotoTrimView. It then restores any earlier trim, either as a freehand path (index
 * 0) or as a shape image object (index above 0), mapping stored bitmap coordinates onto the
 * screen. Picker pages report choices to onTrimSelected. The OK button maps the result back to
 * bitmap pixels, builds a TrimFilter and passes it to the host activity through TrimEditListener.
 * While busy is set, clicks and overlay touches are ignored.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.co.solnevan.mtl.camerancollage.CollageEditActivity;
import qpmt.afgcx.qbechz.R;
import jp.co.solnevan.mtl.camerancollage.collage.PhotoObject;
import jp.co.solnevan.mtl.camerancollage.collage.TrimImages;
import jp.co.solnevan.mtl.camerancollage.collage.TrimObject;
import jp.co.solnevan.mtl.camerancollage.collage.TrimPath;
import jp.co.solnevan.mtl.camerancollage.collage.filter.TrimFilter;
import jp.co.solnevan.mtl.camerancollage.bitmap.BitmapUtils;
import jp.co.solnevan.mtl.camerancollage.tutorial.TutorialManager;
import jp.co.solnevan.mtl.camerancollage.widget.CCPageDots;
import jp.co.solnevan.mtl.camerancollage.widget.CCPhotoTrimView;
import jp.co.solnevan.mtl.camerancollage.widget.ClickGuard;
import jp.co.solnevan.mtl.camerancollage.widget.PageDotsSyncListener;

public class PhotoTrimFragment
extends Fragment
implements View.OnClickListener, TrimSelectListener
{
	public static final String TAG = PhotoTrimFragment.class.getSimpleName();

	private PhotoObject photoObject;
	private CCPhotoTrimView trimView;
	private CCPageDots pageDots;
	private ViewPager viewPager;
	private TrimPagerAdapter pagerAdapter;
	private View clearPathButton;
	private View touchIgnoreView;
	private String[] trimImagePaths;

	/**
	 * Current selection: 0 is the freehand path, values above 0 index trimImagePaths, and
	 * TRIM_ID_NONE means no trim; TrimPagerAdapter reads it to place and mark pages.
	 */
	int trimIndex;
	/**
	 * Records whether the photo had a trim on entry; this decides whether choosing none on OK
	 * applies a null filter or counts as cancel.
	 */
	private boolean hadTrimFilter;
	/**
	 * On-screen bounds of the fitted image, used as the reference rectangle for every conversion
	 * between view and bitmap coordinates.
	 */
	private RectF trimRect = null;
	/**
	 * Set during setup; onClick and TrimTouchListener read it to block input.
	 */
	boolean busy;

	private float centerX, centerY;

	public static PhotoTrimFragment newInstance() {
		return new PhotoTrimFragment();
	}

	/**
	 * Returns the host activity when it implements TrimEditListener, otherwise null, in which case
	 * callers skip the notification.
	 */
	private TrimEditListener getEditListener() {
		TrimEditListener listener = null;
		FragmentActivity act = getActivity();
		if (act != null && act instanceof TrimEditListener) {
			listener = (TrimEditListener)act;
		}
		return listener;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Paths are indexed by trim index, so trimImagePaths[i] is the shape image for index i.
		trimImagePaths = TrimImages.getTrimImagePath(getActivity().getApplicationContext());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(
				R.layout.fragment_collage_edit_photo_trim, container, false
				);

		// Without a live bitmap there is nothing to trim, so the fragment removes itself and
		// returns the unwired layout.
		if (photoObject == null || photoObject.getBitmap() == null
				|| photoObject.getBitmap().isRecycled()) {
			getFragmentManager().beginTransaction().remove(this).commit();
			return root;
		}

		View btn;

		btn = root.findViewById(R.id.btn_collage_edit_cancel);
		// Cancel is hidden; exiting without changes goes through finishEditing, which stays
		// public.
		btn.setVisibility(View.INVISIBLE);

		btn = root.findViewById(R.id.btn_collage_edit_ok);
		btn.setOnClickListener(this);

		btn = root.findViewById(R.id.tab_left_forward);
		btn.setOnClickListener(this);

		clearPathButton = root.findViewById(R.id.btn_clear_path);
		clearPathButton.setOnClickListener(this);

		trimView = (CCPhotoTrimView)root.findViewById(R.id.photo_trim_view);
		// Canvas centre, used to place the photo and newly created shape objects.
		centerX = trimView.getCanvasWidth() / 2;
		centerY = trimView.getCanvasHeight() / 2;

		this.touchIgnoreView = root.findViewById(R.id.touch_ignore);
		this.touchIgnoreView.setOnTouchListener(new TrimTouchListener(this));

		busy = true;
		TrimFilter filter = photoObject.getTrimFilter();
		if (filter != null) {
			trimIndex = filter.getTrimIndex();
			hadTrimFilter = true;
		} else {
			hadTrimFilter = false;
		}
		// A freehand path trim is edited on the first page
		if (trimIndex == TrimFilter.TRIM_ID_PATH) {
			trimIndex = 0;
		}

		// Removing both filters before updateImage makes the display source the untrimmed,
		// unframed image the user works on.
		photoObject.removeTrimFilter();
		photoObject.removeFrameFilter();
		photoObject.updateImage();

		{
			float maxWidth = trimView.getCanvasWidth() - 20;
			float maxHeight = trimView.getCanvasHeight();
			Bitmap bmp = photoObject.getDisplaySrcImage(null);

			if (bmp == null) {
				// With no display image the fragment removes itself; busy stays true, so input is
				// ignored in the meantime.
				getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
			} else {

				float bw = bmp.getWidth();
				float bh = bmp.getHeight();
				// The displayed size is the bitmap size times this scale; object scale 1 and
				// rotation 0 keep trimRect axis-aligned with the bitmap.
				float scale = BitmapUtils.getFitScale(maxWidth, maxHeight, bw, bh);

				photoObject.setWidth(bw * scale);
				photoObject.setHeight(bh * scale);
				photoObject.setScale(1, 1);
				photoObject.setBitmapScale(scale, scale);
				photoObject.setPos(centerX, centerY);
				photoObject.setRotation(0);

				trimView.setPhotoObject(photoObject);
				trimRect = photoObject.getImagePoints().toRectF();
				trimView.setTrimRect(trimRect);

				// With no earlier trim, editing starts in freehand mode at index 0.
				if (filter == null) {
					clearPathButton.setVisibility(View.VISIBLE);
					trimView.setTrimMode(true);
					trimIndex = 0;
				} else if (filter.getTrimIndex() == TrimFilter.TRIM_ID_PATH) {
					clearPathButton.setVisibility(View.VISIBLE);
					trimView.setTrimMode(true);
					Matrix matrix = new Matrix();
					TrimPath tp = filter.getTrimPath();
					int w = bmp.getWidth();
					int h = bmp.getHeight();
					// Maps bitmap coordinates onto the screen by scaling with rect/bitmap size,
					// then shifting by the rect origin; for example, a 1000-wide bitmap in a
					// 500-wide rect at left 10 puts x=200 at 200×0.5+10=110.
					matrix.setScale(
							(trimRect.right - trimRect.left) / w,
							(trimRect.bottom - trimRect.top) / h
							);
					matrix.postTranslate(trimRect.left, trimRect.top);
					Path p = tp.toPath();
					p.transform(matrix);
					trimView.setTrimDrawPath(p);
				} else if (filter.getTrimIndex() > 0) {
					clearPathButton.setVisibility(View.GONE);
					trimView.setTrimMode(false);
					// The stored position and scale are in bitmap pixels; the same ratio and
					// offset bring them onto the screen, and rotation is copied unchanged.
					Bitmap t = TrimImages.getTrimImage(getActivity().getApplicationContext(), trimImagePaths[filter.getTrimIndex()]);
					if (t != null) {
						TrimObject trimObj = new TrimObject(centerX, centerY, t);
						float viewWidth = trimRect.right - trimRect.left;
						float viewHeight = trimRect.bottom - trimRect.top;
						int bw2 = bmp.getWidth();
						int bh2 = bmp.getHeight();

						trimObj.setPos(
								trimRect.left + filter.getX() * (viewWidth / bw2),
								trimRect.top + filter.getY() * (viewHeight / bh2)
								);

						trimObj.setScale(
								filter.getScaleX() * (viewWidth / bw2),
								filter.getScaleY() * (viewHeight / bh2)
								);

						trimObj.setRotation(filter.getRotation());
						trimView.setTrimObject(trimObj);
					}
				}
				trimView.invalidate();
				busy = false;

				viewPager = (ViewPager)root.findViewById(R.id.view_pager);
				pageDots = (CCPageDots)root.findViewById(R.id.pagedots);
				pagerAdapter = new TrimPagerAdapter(this, getChildFragmentManager());
				// With state saving off, the pager page is always derived from trimIndex rather
				// than a restored position.
				viewPager.setSaveEnabled(false);
				pageDots.setMaxPage(pagerAdapter.getCount());
				viewPager.setOnPageChangeListener(new PageDotsSyncListener(viewPager, pageDots));
				viewPager.setAdapter(pagerAdapter);
				// Opens the picker on the page that holds the current selection.
				int currentPageIndex = pagerAdapter.getCurrentPageIndex();
				viewPager.setCurrentItem(currentPageIndex);
				pageDots.setCurrentPage(currentPageIndex);
			}
		}

		return root;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		//トリミングtutorial
		if (!TutorialManager.getStepTenShown()) {
			FragmentActivity act = getActivity();
			if (act != null && act instanceof CollageEditActivity) {
				TutorialManager.showStepEleven(act);
			}
		}
	}

	public void setPhotoObject(PhotoObject obj) {
		this.photoObject = obj;
	}

	/**
	 * Reports cancellation and disposes photoObject, and does nothing while busy; OK also ends
	 * here when it has nothing to apply.
	 */
	public void finishEditing() {
		if (!busy) {
			TrimEditListener listener = getEditListener();
			if (listener != null) {
				listener.onTrimCancelled();
			}
			photoObject.dispose();
		}
	}

	@Override
	public void onClick(View v) {
		if (!ClickGuard.canClick()) {
			return;
		}

		if (busy) {
			return;
		}

		switch (v.getId()) {
			case R.id.btn_collage_edit_cancel: {
				finishEditing();
				break;
			}
			case R.id.btn_collage_edit_ok: {
				// A finger still on the trim view may mean a path is mid-stroke, so OK is ignored
				// until it lifts.
				if (trimView.isTouching()) {
					break;
				}

				TrimFilter result = null;

				// Choosing none with no earlier trim counts as cancel; with an earlier trim,
				// result stays null and that null filter is applied.
				if (trimIndex == TrimFilter.TRIM_ID_NONE) {
					if (!hadTrimFilter) {
						finishEditing();
						break;
					}
				} else if (trimIndex == 0) {
					Bitmap bmp = photoObject.getDisplaySrcImage(null);
					if (bmp == null) {
						finishEditing();
						break;
					}
					int bw = bmp.getWidth();
					int bh = bmp.getHeight();
					float viewWidth = trimRect.right - trimRect.left;
					float viewHeight = trimRect.bottom - trimRect.top;

					TrimPath trimPath = trimView.getTrimPath();
					if (trimPath == null) {
						finishEditing();
						break;
					}
					// The drawn path is in screen units; scaling by the bitmap/rect ratio, for
					// example 1000/500 = 2, converts it to bitmap pixels.
					trimPath.scale(
							(float)bw / viewWidth,
							(float)bh / viewHeight
							);
					result = new TrimFilter(trimPath, bw, bh);
				} else {
					Bitmap bmp = photoObject.getDisplaySrcImage(null);
					if (bmp == null) {
						finishEditing();
						break;
					}
					int bw = bmp.getWidth();
					int bh = bmp.getHeight();
					float viewWidth = trimRect.right - trimRect.left;
					float viewHeight = trimRect.bottom - trimRect.top;

					TrimObject t = trimView.getTrimObject();
					if (t == null) {
						finishEditing();
						break;
					}
					float x = t.getX();
					float y = t.getY();

					// Reverses the restore mapping from onCreateView by subtracting the rect
					// origin and then scaling; for example, x=260 with left 10 and ratio 2 gives
					// 500.
					t.setPos(
							(float)bw / viewWidth * (x - trimRect.left),
							(float)bh / viewHeight * (y - trimRect.top)
							);
					t.setScale(
							t.getScaleX() * (float)bw / viewWidth,
							t.getScaleY() * (float)bh / viewHeight
							);
					// The shape is drawn into a bitmap the size of the source image and stored in
					// the filter with the values onCreateView needs to restore this edit later.
					Bitmap trimBmp = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
					t.drawTrimImage(new Canvas(trimBmp));

					String trimName = TrimImages.getTrimImageName(getActivity().getApplicationContext(), trimIndex);

					result = new TrimFilter(
							trimBmp, trimIndex, trimName,
							t.getX(), t.getY(),
							t.getScaleX(), t.getScaleY(),
							t.getRotation()
					);
				}

				// Hides the trim view before handing the result over.
				trimView.setVisibility(View.GONE);

				TrimEditListener listener = getEditListener();
				if (listener != null) {
					listener.onTrimApplied(result);
				}
				photoObject.dispose();
				break;
			}

			case R.id.btn_clear_path: {
				trimView.clearTrimPaths();
				trimView.invalidate();
				break;
			}

			case R.id.tab_left_forward: {
				// Returns the pager to the page that contains the current selection.
				int currentPageIndex = pagerAdapter.getCurrentPageIndex();
				viewPager.setCurrentItem(currentPageIndex);
				pageDots.setCurrentPage(currentPageIndex);
				break;
			}
		}
	}

	@Override
	public void onTrimSelected(int pos) {
		// Called by picker pages; because the adapter returns POSITION_NONE, notifyDataSetChanged
		// rebuilds every page with the new selection.
		trimIndex = pos;
		pagerAdapter.notifyDataSetChanged();

		if (trimIndex == TrimFilter.TRIM_ID_NONE) {
			clearPathButton.setVisibility(View.GONE);
			trimView.setTrimMode(false);
			trimView.setTrimObject(null);
			trimView.invalidate();
		} else if (trimIndex == 0) {
			clearPathButton.setVisibility(View.VISIBLE);
			trimView.setTrimMode(true);
			trimView.setTrimObject(null);
			trimView.invalidate();
		} else {
			clearPathButton.setVisibility(View.GONE);
			trimView.setTrimMode(false);
			Bitmap t = TrimImages.getTrimImage(getActivity().getApplicationContext(), trimImagePaths[trimIndex]);

			if (t != null) {
				TrimObject trimObj = new TrimObject(centerX, centerY, t);
				// A new shape starts centred on the canvas and scaled to fit within trimRect.
				float scale = BitmapUtils.getFitScale(
						(trimRect.right - trimRect.left),
						(trimRect.bottom - trimRect.top),
						trimObj.getWidth(), trimObj.getHeight()
				);
				trimObj.setScale(scale, scale);
				trimView.setTrimObject(trimObj);
				trimView.invalidate();
			}
		}
	}
}
