/*
 * Keeps a CCPageDots indicator in step with a ViewPager: once the pager starts settling after a
 * swipe, the dots show the page the pager reports as current, and the other two callbacks do
 * nothing.
 */
package jp.co.solnevan.mtl.camerancollage.widget;

import android.support.v4.view.ViewPager;

// ページャーの現在ページをページドットに反映する
public class PageDotsSyncListener implements ViewPager.OnPageChangeListener {

	private ViewPager pager;
	private CCPageDots dots;

	public PageDotsSyncListener(ViewPager pager, CCPageDots dots) {
		this.pager = pager;
		this.dots = dots;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (state == ViewPager.SCROLL_STATE_SETTLING) {
			int idx = pager.getCurrentItem();
			dots.setCurrentPage(idx);
		}

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// 何もしない
	}

	@Override
	public void onPageSelected(int position) {
		// 何もしない
	}
}
