/*
 * Lets the user pick stamps for one brand from two tabs, the brand's own stamps (type 1) and the
 * standard set (type 2), each paged eight at a time through StampPagerAdapter. onCreateView loads
 * the brand from BrandDatabase, wires up the tab views and the pager, and then calls updateTabs,
 * which reloads the adapter for currentTab and jumps to that tab's saved page.
 * StampPageChangeListener writes each settled page back into brandPos or standardPos and into the
 * arguments, so each tab reopens on its last page. Clicks must pass ClickGuard and a free-heap
 * check before they switch tabs or return to page 0.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import jp.co.solnevan.mtl.camerancollage.brand.BrandAssetStore;
import jp.co.solnevan.mtl.camerancollage.brand.BrandDatabase;
import jp.co.solnevan.mtl.camerancollage.loader.TaskQueue;
import jp.co.solnevan.mtl.camerancollage.model.LayerData;
import jp.co.solnevan.mtl.camerancollage.device2.MemoryUtils;
import jp.co.solnevan.mtl.camerancollage.widget.CCPageDots;
import jp.co.solnevan.mtl.camerancollage.widget.ClickGuard;

import qpmt.afgcx.qbechz.R;

public class StampSelectorFragment extends Fragment implements View.OnClickListener {

	public static final String TAG = StampSelectorFragment.class.getSimpleName();

	private TextView tabLeftBack;
	private TextView tabLeftForward;
	private TextView tabRightBack;
	private TextView tabRightForward;

	ViewPager viewPager;
	CCPageDots pageDots;
	private StampPagerAdapter pagerAdapter;

	private long brandId;
	String brandName;

	private BrandAssetStore stampRepository;

	// 素材タイプ（１：ブランド提供、２：標準提供）
	int currentTab = 1;
	/**
	 * Last page shown in each tab; these start from the arguments and StampPageChangeListener
	 * updates them.
	 */
	int brandPos;
	int standardPos;

	/**
	 * Only the page positions go into the arguments; the tab always starts at 1.
	 */
	public static StampSelectorFragment newInstance(long brandId, int brandPos, int standardPos) {
		StampSelectorFragment fragment = new StampSelectorFragment();
		Bundle bundle = new Bundle();
		bundle.putLong("brand_id", brandId);
		bundle.putInt("brand_pos", brandPos);
		bundle.putInt("standard_pos", standardPos);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Returns false, with a toast when attached, if less than 1 MiB (1024 × 1024 bytes) of heap is
	 * available.
	 */
	private boolean hasFreeSpace() {
		if (MemoryUtils.getAvailableHeap() < 1024l * 1024l) {
			Activity activity = getActivity();
			if (activity != null) {
				MemoryUtils.showToast(activity.getApplicationContext(), R.string.coudnt_add_item);
			}
			return false;
		} else {
			return true;
		}
	}

	/**
	 * The steps run in this order so the adapter holds the new tab's stamps and the dots know the
	 * page count before the pager jumps to the saved page. Any currentTab other than 1 or 2 leaves
	 * everything unchanged.
	 */
	private void updateTabs() {

		switch (currentTab) {
            case 1:
                tabLeftBack.setVisibility(View.GONE);
                tabLeftForward.setVisibility(View.VISIBLE);
                tabRightBack.setVisibility(View.VISIBLE);
                tabRightForward.setVisibility(View.GONE);
                // In tab 1 the left forward view and the right back view are shown; clicking the
                // right back view switches to tab 2.
                pagerAdapter.setStamps(stampRepository.listDownloadedByType(brandName, 1));
                pageDots.setMaxPage(pagerAdapter.getCount());
                pagerAdapter.notifyDataSetChanged();
                viewPager.setCurrentItem(brandPos, false);
                pageDots.setCurrentPage(brandPos);
                break;
            case 2:
                tabLeftBack.setVisibility(View.VISIBLE);
                tabLeftForward.setVisibility(View.GONE);
                tabRightBack.setVisibility(View.GONE);
                tabRightForward.setVisibility(View.VISIBLE);
                // The standard set is looked up under the fixed key "standard" rather than the
                // brand name.
                pagerAdapter.setStamps(stampRepository.listDownloadedByType("standard", 1));
                pageDots.setMaxPage(pagerAdapter.getCount());
                pagerAdapter.notifyDataSetChanged();
                viewPager.setCurrentItem(standardPos, false);
                pageDots.setCurrentPage(standardPos);
                break;
		}
	}

	/**
	 * Returns the hosting activity only when it implements OnPageChangedListener, and null
	 * otherwise.
	 */
	final OnPageChangedListener getPageListener() {
		FragmentActivity activity = getActivity();
		if (activity != null && activity instanceof OnPageChangedListener) {
			return (OnPageChangedListener) activity;
		} else {
			return null;
		}
	}

	@Override
	public void onClick(View v) {

		if (!ClickGuard.canClick())
			return;
		// Low heap blocks every click handled here, tab switches included.
		if (!hasFreeSpace())
			return;

		switch (v.getId()) {
            case R.id.tab_left_back:
                currentTab = 1;
                updateTabs();
                break;
            case R.id.tab_right_back:
                currentTab = 2;
                updateTabs();
                break;
            // Clicking the open tab's forward view returns that tab to its first page, using the
            // pager's default scroll.
            case R.id.tab_left_forward:
                brandPos = 0;
                viewPager.setCurrentItem(brandPos);
                pageDots.setCurrentPage(brandPos);
                break;
            case R.id.tab_right_forward:
                standardPos = 0;
                viewPager.setCurrentItem(standardPos);
                pageDots.setCurrentPage(standardPos);
                break;
		}
	}

	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		Animation anim = null;
		// Open and close transitions slide in from or out to the bottom; any other transit uses
		// the default animation.
		switch (transit) {
            case FragmentTransaction.TRANSIT_FRAGMENT_OPEN:
            case FragmentTransaction.TRANSIT_FRAGMENT_CLOSE:
                int id;
                if (enter)
                    id = R.anim.bottom_in;
                else
                    id = R.anim.bottom_out;
                anim = AnimationUtils.loadAnimation(getActivity(), id);
                break;
            default:
                anim = super.onCreateAnimation(transit, enter, nextAnim);
                break;
		}
		return anim;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		Bundle bundle = getArguments();
		brandId = bundle.getLong("brand_id");
		brandPos = bundle.getInt("brand_pos");
		// Positions come from the arguments, so the values that StampPageChangeListener saves
		// survive view recreation.
		standardPos = bundle.getInt("standard_pos");

		// ブランドデータ取得
		LayerData layerData = new BrandDatabase(getActivity().getApplicationContext()).findById(brandId);
		// When no brand row exists for the id, the fragment backs out and returns no view.
		if (layerData == null) {
			// 選択したはずのブランドのスタンプがない＆エラー
			getActivity().onBackPressed();
			return null;
		}

		brandName = layerData.getName();
		String brandTag = layerData.getTag();
		stampRepository = new BrandAssetStore(getActivity().getApplicationContext());

		View view = inflater.inflate(R.layout.fragment_collage_edit_stamp_selector, container, false);

		tabLeftBack = (TextView) view.findViewById(R.id.tab_left_back);
		tabLeftBack.setOnClickListener(this);
		// Both left tab states show the brand's tag text.
		tabLeftBack.setText(brandTag);
		tabLeftForward = (TextView) view.findViewById(R.id.tab_left_forward);
		tabLeftForward.setText(brandTag);
		tabLeftForward.setOnClickListener(this);
		tabRightBack = (TextView) view.findViewById(R.id.tab_right_back);
		tabRightBack.setOnClickListener(this);
		tabRightForward = (TextView) view.findViewById(R.id.tab_right_forward);
		tabRightForward.setOnClickListener(this);

		// Stamps
		pagerAdapter = new StampPagerAdapter(this, getChildFragmentManager());
		viewPager = (ViewPager) view.findViewById(R.id.view_pager);
		viewPager.setAdapter(pagerAdapter);
		pageDots = (CCPageDots) view.findViewById(R.id.pagedots);
		viewPager.setOnPageChangeListener(new StampPageChangeListener(this));
		// This must run after every view and the adapter are assigned, because updateTabs touches
		// all of them.
		updateTabs();
		return view;

	}

	@Override
	public void onStop() {
		super.onStop();
		// Pending work in the shared TaskQueue is dropped each time this fragment stops.
		TaskQueue.clearQueue();
	}
}
