/*
 * Pages the parent's templateIds four at a time, giving each page its slice of ids and the current
 * selectedId. POSITION_NONE rebuilds every page on notifyDataSetChanged, so the checkmarks follow
 * a new selection.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

class TemplatePickerAdapter extends FragmentStatePagerAdapter {

	final TemplatePickerFragment fragment;

	public TemplatePickerAdapter(TemplatePickerFragment fragment, FragmentManager fragmentManager) {
		super(fragmentManager);
		this.fragment = fragment;
	}

	public int getSelectedPage() {
		int result = 0;
		for (int i = 0; i < fragment.templateIds.length; i++) {
			if (fragment.selectedId == fragment.templateIds[i]) {
				// Index 5 gives page 1; an id that is not in the list leaves the result at page 0.
				result = i / 4;
				break;
			}
		}
		return result;
	}

	@Override
	public int getCount() {
		return (int) Math.ceil(fragment.templateIds.length / 4f);
	}

	@Override
	public Fragment getItem(int position) {
		int start = position * 4;
		// With 10 ids, page 2 copies only indices 8 and 9.
		int end = Math.min(fragment.templateIds.length, start + 4);
		long[] templates = new long[end - start];
		System.arraycopy(fragment.templateIds, start, templates, 0, templates.length);
		return TemplatePageFragment.newInstance(templates, fragment.selectedId);
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
