/*
 * Keeps the stamp selector in step with its pager: when a scroll settles it updates the page dots,
 * saves the page for the open tab and passes the tab type and page to the activity's listener.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

class StampPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

	final StampSelectorFragment fragment;

	StampPageChangeListener(StampSelectorFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (state == ViewPager.SCROLL_STATE_SETTLING) {
			Bundle args = fragment.getArguments();
			int page = fragment.viewPager.getCurrentItem();
			fragment.pageDots.setCurrentPage(page);

			// 素材タイプ（１：ブランド提供、２：標準提供）
			switch (fragment.currentTab) {
				case 1:
					fragment.brandPos = page;
					// Writing the page into the arguments lets a rebuilt view restore it, because
					// onCreateView reads brand_pos and standard_pos from there.
					args.putInt("brand_pos", fragment.brandPos);
					break;
				case 2:
					fragment.standardPos = page;
					args.putInt("standard_pos", fragment.standardPos);
					break;
			}

			final OnPageChangedListener l = fragment.getPageListener();
			if (l != null) {
				l.onPageChanged(fragment.currentTab, page);
			}
		}
	}
}
