/*
 * Lists presents loaded by a CampaignLoader as tappable cards in a scroll view and opens a
 * PresentDetailFragment for the tapped one. onStart restarts loader 2 each time, and
 * onLoadFinished rebuilds every card through populateList. A posted ScrollRestoreRunnable then
 * restores the scroll offset that onStop saved. Each card holds its ShareItem as the view tag,
 * which onClick reads to build the detail screen. Screen views and taps are also reported to
 * analytics.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.List;

import jp.co.solnevan.mtl.camerancollage.loader.BitmapLoadTask;
import jp.co.solnevan.mtl.camerancollage.loader.CampaignLoader;
import jp.co.solnevan.mtl.camerancollage.model.ShareItem;
import jp.co.solnevan.mtl.camerancollage.device2.StoragePaths;
import jp.co.solnevan.mtl.camerancollage.util.GaEventSender;
import jp.co.solnevan.mtl.camerancollage.util.MixpanelTracker;
import jp.co.solnevan.mtl.camerancollage.widget.CCImageView;
import jp.co.solnevan.mtl.camerancollage.widget.CCPressOverlayFixLayout;
import jp.co.solnevan.mtl.camerancollage.widget.CCTextView;
import jp.co.solnevan.mtl.camerancollage.widget.ClickGuard;

import qpmt.afgcx.qbechz.R;

public class PresentListFragment extends Fragment implements LoaderManager.LoaderCallbacks<List<ShareItem>>, View.OnClickListener {
	
	// state
	int scrollPosition;
	
	private View rootView;
	private LinearLayout listContainer;
	/**
	 * Package-private so ScrollRestoreRunnable can scroll it.
	 */
	ScrollView scrollView;
	
	public static PresentListFragment newInstance() {
		PresentListFragment fragment = new PresentListFragment();
		return fragment;
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreateAnimation(int, boolean, int)
	 */
	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		Animation anim = null;
		
		// When another screen opens over this one, this fragment leaves to the left, and it
		// arrives from the bottom. On close it returns from the left and leaves to the bottom;
		// other transits use the default.
		switch (transit) {
		case FragmentTransaction.TRANSIT_FRAGMENT_OPEN:
			anim = AnimationUtils.loadAnimation(this.getActivity(), enter ? R.anim.bottom_in
					: R.anim.left_out);
			break;
		case FragmentTransaction.TRANSIT_FRAGMENT_CLOSE:
			anim = AnimationUtils.loadAnimation(this.getActivity(), enter ? R.anim.left_in
					: R.anim.bottom_out);
			break;
		default:
			anim = super.onCreateAnimation(transit, enter, nextAnim);
			break;
		}
		
		return anim;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Reports the present screen to both EasyTracker and Mixpanel each time the view is built.
		EasyTracker.a().a(this.getActivity().getApplicationContext());
        EasyTracker.b().c("present");
        MixpanelTracker
        	.getInstance()
        	.track("active_screen_present_list", null);
        
		final View view = inflater.inflate(R.layout.fragment_present_list, container, false);
		this.listContainer = (LinearLayout) view.findViewById(R.id.present_list);
		this.scrollView = (ScrollView) view.findViewById(R.id.scroll_present);
		
		this.rootView = view;
		return view;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		ClickGuard.release(rootView);
		this.rootView = null;
		
		System.gc();
	}
	
	@Override
	public void onStop() {
		// The offset saved below is restored by populateList after the next load finishes.
		super.onStop();
		
		// hold scroll position
		this.scrollPosition = scrollView.getScrollY();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// restartLoader rather than initLoader, so the campaign list is fetched again and the
		// cards rebuilt on every start, including the return from the detail screen.
		this.getLoaderManager().restartLoader(2, null, this);
	}

	@Override
	public void onClick(View v) {
		if (!ClickGuard.canClick()) return;
		
		switch (v.getId()) {
		case R.id.present_layout:
			{
				Object tag = v.getTag();
				// Only views that populateList tagged with a ShareItem open a detail screen; other
				// tags are ignored.
				if (tag != null && tag instanceof ShareItem) {
					ShareItem present = (ShareItem) tag;
					
					PresentDetailFragment detail = PresentDetailFragment.newInstance(
							((ShareItem) present).getTitle());
					detail.setPresent(present);
					
					// Replaces this fragment and adds the change to the back stack under
					// "present", so Back returns here with the CLOSE animations.
					this.getFragmentManager().beginTransaction()
						.replace(R.id.fragment_content, detail, PresentDetailFragment.TAG)
						.addToBackStack("present")
						.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
						.commit();
					
					Context context= getActivity().getApplicationContext();
					EasyTracker tracker = EasyTracker.a();
					tracker.a(context);
					
					// GA
					GaEventSender.sendEvent("present", "push_present",
							present.getTitle(), 0L);
				}
			}
			break;
		}
	}
	

	@Override
	public Loader<List<ShareItem>> onCreateLoader(int id, Bundle args) {
		// Any id other than 2 yields null.
		Loader<List<ShareItem>> result = null;
		
		switch (id) {
		case 2:
			result = new CampaignLoader(this.getActivity().getApplicationContext());
			break;
		}
		
		return result;
	}

	@Override
	public void onLoadFinished(Loader<List<ShareItem>> loader, List<ShareItem> data) {
		this.populateList(loader, data);
	}

	/**
	 * Nothing to release; the cards stay as they were built.
	 */
	@Override
	public void onLoaderReset(Loader<List<ShareItem>> loader) {
		
	}
	
	public void populateList(Loader<List<ShareItem>> loader, List<ShareItem> data) {
		// Null data leaves the current cards untouched, while an empty list clears them all.
		if (data == null) return;
		
		// clear
		for (int idx = this.listContainer.getChildCount() - 1; idx >= 0; --idx) {
			// Removes from the last child down, so the indexes of children not yet removed stay
			// valid.
			this.listContainer.removeViewAt(idx);
		}
		
		LayoutInflater inflater = this.getActivity().getLayoutInflater();
		final int size = data.size();

		for (int idx = 0; idx < size; ++idx) {
			ShareItem present = data.get(idx);
			View card = inflater.inflate(R.layout.list_item_present, null);
			
			View itemBg = (View) card.findViewById(R.id.bg_present_item);
			// The first five cards (indexes 0-4) get the standard background and later ones get
			// the ivy background; for example the sixth item, idx 5, is ivy.
			int resItemBg = idx < 5 ? R.drawable.bg_present_item : R.drawable.bg_present_item_ivy;
			itemBg.setBackgroundResource(resItemBg);
			
			CCImageView imgPresentThumb = (CCImageView) card
					.findViewById(R.id.img_present_thumb);
			View imgNew = (View) card.findViewById(R.id.img_present_new);
			View imgLock = (View) card.findViewById(R.id.img_present_lock);
			final CCTextView txtPresentName = (CCTextView) card
					.findViewById(R.id.txt_present_name);
			final CCTextView txtCaption = (CCTextView) card
					.findViewById(R.id.txt_present_caption);
			
			// The thumbnail loads from getLinkUrl into a cache path built from "present" and the
			// title plus "_icon.png"; the name and caption then show getDescription and
			// getThumbnailUrl.
			new BitmapLoadTask(imgPresentThumb, present.getLinkUrl(), StoragePaths.getCacheDirPath(
					"present", present.getTitle() + "_icon.png"))
			.execute();
			txtPresentName
					.setText(present.getDescription());
			txtCaption
					.setText(present.getThumbnailUrl());
			
			// The new badge follows isEnabled and the lock badge follows isVisible.
			imgNew.setVisibility(present.isEnabled() ? View.VISIBLE : View.GONE);
			imgLock.setVisibility(present.isVisible() ? View.VISIBLE : View.GONE);
			
			CCPressOverlayFixLayout itemLayout = (CCPressOverlayFixLayout) card
					.findViewById(R.id.present_layout);
			itemLayout.setPressVisibleViewId(R.id.bg_present_item_press);
			itemLayout.setTag(present);
			itemLayout.setOnClickListener(this);
			
			this.listContainer.addView(card);
		}
		
		// Deferred by 50 ms so the scroll is not applied in the same pass that rebuilt the cards.
		this.scrollView.postDelayed(
				new ScrollRestoreRunnable(this), 50);
	}

	
}
