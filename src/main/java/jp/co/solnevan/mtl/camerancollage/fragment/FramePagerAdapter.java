/*
 * Splits frame ids into pages of four and builds each page as a PhotoFrameFragment holding that
 * page's ids and the current selection.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

class FramePagerAdapter extends PagedFragmentAdapter {

	public FramePagerAdapter(final FragmentManager fm, final long[] ids, final long selectedId) {
		super(fm, ids, selectedId, 4);
	}

	@Override
	public Fragment createPage(final long[] ids, final long selectedId) {
		return PhotoFrameFragment.newInstance(ids, selectedId);
	}
}
