/*
 * Splits the picker's label ids into pages of nine and builds a LabelPageFragment for each page,
 * reading the ids and the selected id directly from LabelPickerFragment's fields.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

class LabelPagerAdapter extends FragmentStatePagerAdapter {
	final LabelPickerFragment fragment;

	public LabelPagerAdapter(LabelPickerFragment fragment, FragmentManager fm) {
		super(fm);
		this.fragment = fragment;
	}

	@Override
	public int getItemPosition(Object object) {
		// Reporting every page as gone makes notifyDataSetChanged rebuild the pages, so their
		// check marks follow a new selection.
		return POSITION_NONE;
	}

	/**
	 * Returns the page that holds the selected id; for example, the id at index 10 is on page 10 /
	 * 9 = 1, and an id that is not found gives page 0.
	 */
	int getSelectedPage() {
		int page = 0;
		for (int i = 0; i < fragment.labelIds.length; i++) {
			if (fragment.selectedId == fragment.labelIds[i]) {
				page = i / 9;
				break;
			}
		}
		return page;
	}

	@Override
	public int getCount() {
		// Rounds up, so 10 ids give ceil(10 / 9) = 2 pages.
		return (int) Math.ceil(fragment.labelIds.length / 9f);
	}

	@Override
	public Fragment getItem(int position) {
		// The last page is cut short: with 10 ids, position 1 gives start 9 and stop 18, and the
		// extra 8 bring stop down to 10, so the page holds one id.
		int start = position * 9;
		int stop = start + 9;
		int extraCount = stop - fragment.labelIds.length;
		if (extraCount > 0) {
			stop -= extraCount;
		}
		int size = stop - start;
		long[] extract = new long[size];
		System.arraycopy(fragment.labelIds, start, extract, 0, size);
		return LabelPageFragment.newInstance(extract, fragment.selectedId);
	}
}
