/*
 * Pages the font color list. Each page is a ColorPickerPageFragment built from the owner's color
 * list and current selection.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

class FontColorPagerAdapter extends FragmentStatePagerAdapter {

    final FontColorPickerFragment fragment;

    public FontColorPagerAdapter(FontColorPickerFragment fragment, FragmentManager fm) {
        super(fm);

        this.fragment = fragment;
    }

    int getSelectedPage(){
        // Example: selectedId 40 with a page size of 32 lands on page 40 / 32 = 1.
        return fragment.selectedId / ColorPickerPageFragment.pageSize;
    }

    @Override
    public int getCount() {
        // Integer division counts only full pages, so 70 colors give 2 pages.
        return fragment.colorList.length / ColorPickerPageFragment.pageSize;
    }

    @Override
    public Fragment getItem(int position) {
        return ColorPickerPageFragment.newInstance(position, fragment.selectedId);
    }

    @Override
    public int getItemPosition(Object object) {
        // Answering POSITION_NONE makes notifyDataSetChanged rebuild every page, so each new page
        // picks up the latest selectedId.
        return POSITION_NONE;
    }
}
