/*
 * Splits a flat id array into pages of `pageSize` ids for a ViewPager and passes each page's
 * slice, with the selected id, to the subclass's createPage. Because getItemPosition returns
 * POSITION_NONE, notifyDataSetChanged rebuilds every page, and this is how a selection changed
 * through setSelectedId reaches the pages.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

class PagedFragmentAdapter extends FragmentStatePagerAdapter {

	private long[] ids;
	private long selectedId;
	private int pageSize;

	public PagedFragmentAdapter(final FragmentManager fm, final long[] ids, final long selectedId, final int pageSize) {
		super(fm);
		this.ids = ids;
		this.selectedId = selectedId;
		this.pageSize = pageSize;
	}

	public int getSelectedPage() {
		int index = 0;
		if (ids != null) {
			for (int i = 0; i < ids.length; i++) {
				if (selectedId == ids[i]) {
					index = i;
					break;
				}
			}
		}

		// Page of the selected id; page 0 if the id is absent or ids is null. Example: pageSize 4
		// and a match at index 5 give page 1.
		return index / pageSize;
	}

	protected Fragment createPage(final long[] ids, final long selectedId) {
		return null;
	}

	public void setSelectedId(final long id) {
		selectedId = id;
	}

	/*
	 * (非 Javadoc)
	 * @see android.support.v4.app.FragmentStatePagerAdapter#getCount()
	 */
	@Override
	public int getCount() {
		// Rounds up: 9 ids with pageSize 4 give 3 pages.
		return this.ids == null ? 0 : (int) Math.ceil((float)this.ids.length / pageSize);
	}

	/*
	 * (非 Javadoc)
	 * @see android.support.v4.app.FragmentStatePagerAdapter#getItem(int)
	 */
	@Override
	public Fragment getItem(final int page) {
		final int length = pageSize;
		final int start = page * pageSize;
		// The last page gets the remainder: 9 ids, page 2 gives start 8 and 1 id.
		final int arraySize = start + length > this.ids.length ? this.ids.length - start : length;
		long[] pageIds = new long[arraySize];
		System.arraycopy(this.ids, start, pageIds, 0, arraySize);
		return createPage(pageIds, selectedId);
	}

	/*
	 * (非 Javadoc)
	 * @see android.support.v4.view.PagerAdapter#getItemPosition(java.lang.Object)
	 */
	@Override
	public int getItemPosition(Object arg) {
		return POSITION_NONE;
	}
}
