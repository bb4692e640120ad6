/*
 * Splits the selector's stamp list into pages of eight for its ViewPager, building a
 * StampPickerFragment for each page from that page's stamp ids and the selector's brand name.
 * Returning POSITION_NONE makes every page rebuild on notifyDataSetChanged, which the selector's
 * tab switches rely on.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

import jp.co.solnevan.mtl.camerancollage.model.ContentAsset;

class StampPagerAdapter extends FragmentStatePagerAdapter {

	final StampSelectorFragment fragment;

	List<ContentAsset> stamps = new ArrayList<ContentAsset>();

	public StampPagerAdapter(StampSelectorFragment fragment, FragmentManager fragmentManager) {
		super(fragmentManager);
		this.fragment = fragment;
	}

	public void clearStamps() {
		stamps.clear();
	}

	public void setStamps(final List<ContentAsset> stamps) {
		clearStamps();
		for (ContentAsset stamp : stamps) {
			this.stamps.add(stamp);
		}
	}

	@Override
	public int getCount() {
		// Rounds up: 17 stamps give ceil(2.125) = 3 pages, and an empty list gives 0.
		return (int) Math.ceil(stamps.size() / 8f);
	}

	@Override
	public Fragment getItem(final int position) {
		List<Long> ids = new ArrayList<Long>();
		// For 17 stamps, page 2 takes only index 16.
		for (int i = position * 8; i < position * 8 + 8 && i < stamps.size(); i++) {
			ids.add(stamps.get(i).getId());
		}
		long[] idArray = new long[ids.size()];
		for (int i = 0; i < ids.size(); i++) {
			idArray[i] = ids.get(i);
		}

		return StampPickerFragment.newInstance(fragment.brandName, idArray);
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

}
