/*
 * Pages the trim picker four thumbnails at a time, giving each TrimPickerFragment its first index
 * and the owner's current trimIndex.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import qpmt.afgcx.qbechz.R;

class TrimPagerAdapter
extends FragmentStatePagerAdapter {
	final PhotoTrimFragment owner;
	String[] thumbNames;

	public TrimPagerAdapter(PhotoTrimFragment owner, FragmentManager fm) {
		super(fm);
		this.owner = owner;
		thumbNames = owner.getResources().getStringArray(R.array.trim_thumb_list);
	}
	@Override
	public int getCount() {
		// Rounds up, so 10 thumbnails give 3 pages.
		return (int)Math.ceil((float)thumbNames.length / 4);
	}

	@Override
	public Fragment getItem(int position) {
		// Page p starts at index 4p−1, so page 0 covers −1 to 2 and page 1 covers 3 to 6.
		return TrimPickerFragment.newInstance(
				position * 4 - 1, owner.trimIndex
				);
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	int getCurrentPageIndex() {
		// Inverse of getItem: trimIndex 3 gives (3+1)/4, which is page 1.
		return (owner.trimIndex + 1) / 4;
	}
}
