/*
 * Pages through a brand's downloaded templates with a none option in front, using
 * TemplatePickerAdapter for the pages and CCPageDots, which PageDotsSyncListener keeps in step.
 * onCreate builds templateIds and the adapter, and onCreateView attaches them to the pager. Page
 * fragments call canSelect and selectTemplate, which defer to a parent fragment implementing
 * TemplatePickerListener when there is one.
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
import jp.co.solnevan.mtl.camerancollage.model.ContentAsset;
import jp.co.solnevan.mtl.camerancollage.widget.CCPageDots;
import jp.co.solnevan.mtl.camerancollage.widget.PageDotsSyncListener;

import qpmt.afgcx.qbechz.R;

public class TemplatePickerFragment extends Fragment {

	private ViewPager viewPager;
	private CCPageDots pageDots;
	private TemplatePickerAdapter adapter;

	/**
	 * TemplatePickerAdapter reads these to slice the pages and to find the selected page.
	 */
	long selectedId;
	long[] templateIds;

	public static TemplatePickerFragment newInstance(String brandKey, long selectedId) {
		TemplatePickerFragment fragment = new TemplatePickerFragment();
		Bundle bundle = new Bundle();
		bundle.putString("key_str", brandKey);
		bundle.putLong("template_id", selectedId);
		fragment.setArguments(bundle);
		return fragment;
	}

	private TemplatePickerListener getParentListener() {
		Fragment fragment = getParentFragment();
		if (fragment != null && fragment instanceof TemplatePickerListener) {
			return (TemplatePickerListener) fragment;
		} else {
			return null;
		}
	}

	/**
	 * Needs onCreateView to have run, because viewPager and pageDots are set there.
	 */
	public void scrollToSelected() {
		int page = adapter.getSelectedPage();
		viewPager.setCurrentItem(page);
		pageDots.setCurrentPage(page);
	}

	/**
	 * Unlike selectTemplate, this does not notify the parent listener.
	 */
	public void setSelectedId(long id) {
		selectedId = id;
		adapter.notifyDataSetChanged();		
	}
	
	void selectTemplate(long id) {
		this.selectedId = id;
		adapter.notifyDataSetChanged();
		TemplatePickerListener listener = getParentListener();
		if (listener != null) {
			listener.onTemplateChanged(id);
		}
	}

	/**
	 * Without a parent listener, every id is selectable.
	 */
	boolean canSelect(long id) {
		TemplatePickerListener listener = getParentListener();
		if (listener != null) {
			return listener.canSelectTemplate(id);
		} else {
			return true;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		String brandKey = bundle.getString("key_str");
		selectedId = bundle.getLong("template_id");
		BrandAssetStore stampManager = new BrandAssetStore(getActivity().getApplicationContext());
		List<ContentAsset> stamps = stampManager.listDownloadedByType(brandKey, 5);
		ContentAsset none = new ContentAsset();
		none.setId(-1);
		// The none entry with id -1 is always first, so templateIds[0] is -1, which
		// TemplatePageFragment checks to draw the none image on page 0.
		stamps.add(0, none);
		final int size = stamps.size();
		templateIds = new long[size];
		for (int i = 0; i < size; i++) {
			templateIds[i] = stamps.get(i).getId();
		}
		// Created here, before the view exists, because onCreateView hands it to the pager and
		// reads its page count.
		adapter = new TemplatePickerAdapter(this, getChildFragmentManager());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_collage_edit_template_picker, container, false);
		viewPager = (ViewPager) view.findViewById(R.id.view_pager);
		viewPager.setAdapter(adapter);
		pageDots = (CCPageDots) view.findViewById(R.id.pagedots);
		pageDots.setMaxPage(adapter.getCount());
		viewPager.setOnPageChangeListener(new PageDotsSyncListener(viewPager, pageDots));
		return view;
	}
}
