package jp.co.solnevan.mtl.camerancollage.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

import jp.co.solnevan.mtl.camerancollage.collage.PhotoLayout;

/**
 * Pages of the layout picker: "none" followed by the layouts for the photo count, four a page.
 */
class LayoutPagerAdapter extends FragmentStatePagerAdapter {
    final LayoutPickerFragment owner;

    public LayoutPagerAdapter(LayoutPickerFragment owner, FragmentManager fm) {
        super(fm);
        this.owner = owner;
    }

    private List<String> keys() {
        List<String> keys = PhotoLayout.getLayoutKeys(owner.square, owner.photoCount);
        keys.add(0, PhotoLayout.LAYOUT_ID_NONE);
        return keys;
    }

    int getSelectedPage() {
        int index = keys().indexOf(owner.layoutId);
        return index < 0 ? 0 : index / 4;
    }

    @Override
    public int getCount() {
        return (keys().size() + 3) / 4;
    }

    @Override
    public Fragment getItem(int position) {
        return LayoutPageFragment.newInstance(position, owner.photoCount, owner.layoutId,
                owner.square);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
