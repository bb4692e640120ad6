/*
 * Lets the user pick a label for a LabelTextObject from a paged grid, with a no-label entry always
 * first. onCreate gathers the downloaded label ids for the given key and the "standard" key.
 * LabelPagerAdapter pages through them nine at a time, and page dots follow the pager. A tap in a
 * page calls selectLabel, which stores the id, rebuilds the pages, applies the label to the text
 * object and notifies the parent. setTextObject must run before selectLabel and sets the initial
 * selection.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import jp.co.solnevan.mtl.camerancollage.brand.BrandAssetStore;
import jp.co.solnevan.mtl.camerancollage.collage.LabelTextObject;
import jp.co.solnevan.mtl.camerancollage.model.ContentAsset;
import jp.co.solnevan.mtl.camerancollage.widget.CCPageDots;
import jp.co.solnevan.mtl.camerancollage.widget.PageDotsSyncListener;

import qpmt.afgcx.qbechz.R;

public class LabelPickerFragment extends Fragment {

	public static final LabelPickerFragment newInstance(String keyStr) {
		LabelPickerFragment fragment = new LabelPickerFragment();
		Bundle args = new Bundle();
		args.putString("key_str", keyStr);
		fragment.setArguments(args);
		return fragment;
	}

	private LabelChangeListener getParentListener() {
		Fragment parent = getParentFragment();
		if (parent != null && parent instanceof LabelChangeListener) {
			return (LabelChangeListener) parent;
		}
		return null;
	}

	private LabelTextObject textObject;
	private String keyStr;

	private ViewPager viewPager;
	private LabelPagerAdapter pagerAdapter;
	private CCPageDots pageDots;

	/**
	 * Package-visible so that LabelPagerAdapter reads the same selection and the same id list.
	 */
	long selectedId;
	long[] labelIds;

	private BrandAssetStore labelRepository;

	/**
	 * Needs the pager and page dots that onCreateView sets; the page number comes from selectedId.
	 */
	public void scrollToSelected() {
		final int page = pagerAdapter.getSelectedPage();
		viewPager.setCurrentItem(page);
		pageDots.setCurrentPage(page);
	}

	void selectLabel(long id) {
		selectedId = id;
		// Because the adapter reports POSITION_NONE, this recreates the visible pages with the new
		// check mark.
		pagerAdapter.notifyDataSetChanged();
		// LABEL_ID_NONE clears the label with an empty file name and no bitmap.
		if (id == LabelTextObject.LABEL_ID_NONE) {
			textObject.setLable(id, "", null);
		} else {
			ContentAsset item = labelRepository.findById(id);
			Bitmap bitmap = labelRepository.loadBitmap(id);
			// When no bitmap loads, the text object keeps its previous label, but the selection
			// and the listener call below still go ahead.
			if (bitmap != null) {
				textObject.setLable(id, item.getFileName(), bitmap);
			}
		}
		LabelChangeListener listener = getParentListener();
		if (listener != null) {
			listener.onLabelChanged();
		}
	}

	public void setTextObject(LabelTextObject textObject) {
		this.textObject = textObject;
		// Seeds the selection from the label already on the text object.
		selectedId = textObject.getLabelId();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		keyStr = getArguments().getString("key_str");
		labelRepository = new BrandAssetStore(getActivity().getApplicationContext());
		List<ContentAsset> assets = labelRepository.listDownloadedByKeys(new String[] { keyStr, "standard" }, 4);
		ContentAsset defaultAsset = new ContentAsset();
		defaultAsset.setId(LabelTextObject.LABEL_ID_NONE);
		// The placeholder at index 0 carries LABEL_ID_NONE, and LabelPageFragment expects that id
		// only as the first id of the first page.
		assets.add(0, defaultAsset);
		int size = assets.size();
		labelIds = new long[size];
		for (int i = 0; i < size; i++) {
			labelIds[i] = assets.get(i).getId();
		}
		pagerAdapter = new LabelPagerAdapter(this, getChildFragmentManager());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_collage_edit_label_picker, container, false);
		viewPager = (ViewPager) view.findViewById(R.id.view_pager);
		pageDots = (CCPageDots) view.findViewById(R.id.pagedots);
		pageDots.setMaxPage(pagerAdapter.getCount());
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new PageDotsSyncListener(viewPager, pageDots));
		// Runs after the adapter is attached, so the pager can jump to the page holding the
		// current selection.
		scrollToSelected();
		return view;
	}
}
