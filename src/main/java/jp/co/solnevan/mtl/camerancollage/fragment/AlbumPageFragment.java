/*
 * Shows one album page as either a single collage thumbnail or a grid of up to four. The factory
 * methods pack the page numbers, the mode flag and the photo records into the arguments Bundle.
 * onCreate unpacks them into photos. onCreateView then builds an AlbumPageView, links it to a
 * parent AlbumFragment if there is one, and fills it through setupSingleView or setupMultiView.
 * Both setup paths look up the image path in BitmapCache first and decode from disk only on a
 * miss, storing the decoded bitmap back under the same path.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.io.Serializable;

import jp.co.solnevan.mtl.camerancollage.bitmap.BitmapUtils;
import jp.co.solnevan.mtl.camerancollage.bitmap.ScreenSettings;
import jp.co.solnevan.mtl.camerancollage.brand.CollageStore;
import jp.co.solnevan.mtl.camerancollage.model.ProjectInfo;
import jp.co.solnevan.mtl.camerancollage.photopicker.BitmapCache;
import jp.co.solnevan.mtl.camerancollage.widget.AlbumPageView;

import qpmt.afgcx.qbechz.R;

public class AlbumPageFragment extends Fragment {
	
	AlbumPageView pickerView;
	CollageStore imageStore;
	
	int currentPage;
	int maxPage;
	boolean multi;
	/**
	 * After onCreate this always has four slots; slots 1 to 3 stay null in single mode or when the
	 * multi factory got null for them.
	 */
	ProjectInfo[] photos;
	
	/**
	 * Builds a one-thumbnail page; multi is stored as false, so onCreate reads only "first".
	 */
	public static AlbumPageFragment newInstance(int currentPage, int maxPage, ProjectInfo photo) {
		AlbumPageFragment fragment = new AlbumPageFragment();
		Bundle args = new Bundle();
		args.putInt("current_page", currentPage);
		args.putInt("max_page", maxPage);
		args.putBoolean("multi", false);
		args.putSerializable("first", photo);
		fragment.setArguments(args);
		return fragment;
	}
	
	/**
	 * Any photo may be null; onCreate then leaves that slot empty, and setupMultiView passes a
	 * null bitmap and id 0 for it.
	 */
	public static AlbumPageFragment newMultiInstance(int currentPage, int maxPage,
			ProjectInfo photo1, ProjectInfo photo2, ProjectInfo photo3, ProjectInfo photo4) {
		AlbumPageFragment fragment = new AlbumPageFragment();
		Bundle args = new Bundle();
		args.putInt("current_page", currentPage);
		args.putInt("max_page", maxPage);
		args.putBoolean("multi", true);
		args.putSerializable("first", photo1);
		args.putSerializable("second", photo2);
		args.putSerializable("third", photo3);
		args.putSerializable("fourth", photo4);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fields are read from the arguments, so the fragment must be created through one of
		// the two factories.
		Bundle args = getArguments();
		currentPage = args.getInt("current_page");
		maxPage = args.getInt("max_page");
		multi = args.getBoolean("multi");
		photos = new ProjectInfo[4];
		photos[0] = (ProjectInfo) args.getSerializable("first");
		if (multi) {
			Serializable s = args.getSerializable("second");
			if (s != null) {
				photos[1] = (ProjectInfo) s;
			}
			s = args.getSerializable("third");
			if (s != null) {
				photos[2] = (ProjectInfo) s;
			}
			s = args.getSerializable("fourth");
			if (s != null) {
				photos[3] = (ProjectInfo) s;
			}
		}
		
		imageStore = new CollageStore(getActivity().getApplicationContext());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		RelativeLayout v = (RelativeLayout)inflater.inflate(R.layout.fragment_album_page,
				container, false);
		
		pickerView = new AlbumPageView(getActivity().getApplicationContext());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		pickerView.setLayoutParams(params);
		v.addView(pickerView);
		
		// The view gets a callback only when the parent fragment is an AlbumFragment.
		Fragment parent = getParentFragment();
		if (parent instanceof AlbumFragment) {
			pickerView.setCallback((AlbumFragment)parent);
		}
		
		if (multi) {
			setupMultiView();
		} else {
			setupSingleView();
		}
		
		return v;
	}
	
	private void setupMultiView() {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPreferredConfig = ScreenSettings.getInstance().getBitmapConfig(false);
		// The bitmap is decoded at a reduced sample size, and that reduced bitmap is what gets
		// cached under imagePath. Both setup methods use the same key, so they share the same
		// small bitmap.
		opts.inSampleSize = 3;
		
		Bitmap[] bmps = new Bitmap[4];
		long[] ids = new long[4];
		
		for (int i = 0; i < bmps.length; i++) {
			if (photos[i] != null) {
				String imagePath = CollageStore.getCollageImagePath(photos[i].getId());
				bmps[i] = BitmapCache.getBitmap(imagePath);
				// On a cache miss the file is decoded; a failed decode returns null and is not
				// cached, so the next page setup tries again.
				if (bmps[i] == null) {
					bmps[i] = BitmapUtils.decodeFile(imagePath, opts, null);
					if (bmps[i] != null) {
						BitmapCache.putBitmap(imagePath, bmps[i]);
					}
				}
				ids[i] = photos[i].getId();
			} else {
				bmps[i] = null;
				// An empty slot is sent to the view as a null bitmap with id 0.
				ids[i] = 0;
			}
		}
		
		// The mode value is 2 for the four-slot grid here and 1 for the single view below.
		pickerView.setMode(2);
		pickerView.setPageNumber(currentPage, maxPage);
		pickerView.setMultiThumbs(bmps[0], ids[0], bmps[1], ids[1], bmps[2], ids[2], bmps[3], ids[3]);
	}
	
	private void setupSingleView() {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPreferredConfig = ScreenSettings.getInstance().getBitmapConfig(false);
		opts.inSampleSize = 3;
		
		String imagePath;
		
		// With no first photo, nothing is set on the view, so it keeps its defaults.
		if (photos[0] != null) {
			imagePath = CollageStore.getCollageImagePath(photos[0].getId());
			Bitmap bmp = BitmapCache.getBitmap(imagePath);
			if (bmp == null) {
				bmp = BitmapUtils.decodeFile(imagePath, opts, null);
				if (bmp != null) {
					BitmapCache.putBitmap(imagePath, bmp);
				}
			}
			pickerView.setMode(1);
			pickerView.setPageNumber(currentPage, maxPage);
			// The last argument is zero-based, e.g. currentPage 3 passes 2.
			pickerView.setSingleThumb(bmp, photos[0].getId(), currentPage - 1);
		}
	}
	
}
