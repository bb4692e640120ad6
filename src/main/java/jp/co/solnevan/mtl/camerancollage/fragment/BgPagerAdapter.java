/*
 * Splits the owner's ids into pages of four, one BgTemplatePickerFragment per page, and reads the
 * owner's ids, selectedId and square live each time.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * 背景ピッカー用のページャアダプタ
 */
class BgPagerAdapter extends FragmentStatePagerAdapter {
	final BgPickerFragment owner;

	public BgPagerAdapter(BgPickerFragment owner, FragmentManager fm) {
		super(fm);
		this.owner = owner;
	}

	int getSelectedPageIndex() {
		int pageId = 0;
		for (int i = 0; i < owner.ids.length; i++) {
			if (owner.selectedId == owner.ids[i]) {
				// For example, index 6 lands on page 1; an id missing from the list gives page 0.
				pageId = i / 4;
				break;
			}
		}
		return pageId;
	}

	@Override
	public int getCount() {
		// Float division keeps a partial last page: 10 ids give 3 pages, not 2.
		return (int)Math.ceil(owner.ids.length / 4f);
	}

	@Override
	public Fragment getItem(int position) {
		final int size;
		final int start;
		final long[] ids;
		// 現在のインデックス
		start = position * 4;
		// 個数
		size = (start + 4 > owner.ids.length) ? (owner.ids.length - start) : 4;
		// IDを設定
		ids = new long[size];
		System.arraycopy(owner.ids, start, ids, 0, size);

		// フラグメントの生成
		return BgTemplatePickerFragment.newInstance(ids, owner.selectedId, owner.square);
	}

	@Override
	public int getItemPosition(Object object) {
		// Makes notifyDataSetChanged rebuild all pages, so the check marks follow a new
		// selectedId.
		return POSITION_NONE;
	}
}
