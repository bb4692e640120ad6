package jp.co.solnevan.mtl.camerancollage.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import jp.co.solnevan.mtl.camerancollage.model.ProjectInfo;

/**
 * Pages over the album's collages: four per page in multi mode, one per page otherwise.
 */
class AlbumPagerAdapter extends FragmentStatePagerAdapter {
    final AlbumFragment owner;
    final boolean multi;

    public AlbumPagerAdapter(AlbumFragment owner, FragmentManager fm, boolean multi) {
        super(fm);
        this.owner = owner;
        this.multi = multi;
    }

    @Override
    public int getCount() {
        int size = owner.items.size();
        return multi ? (size + 3) / 4 : size;
    }

    @Override
    public Fragment getItem(int position) {
        if (!multi) {
            return AlbumPageFragment.newInstance(position + 1, getCount(),
                    owner.items.get(position));
        }
        int start = position * 4;
        return AlbumPageFragment.newMultiInstance(position + 1, getCount(),
                itemAt(start), itemAt(start + 1), itemAt(start + 2), itemAt(start + 3));
    }

    private ProjectInfo itemAt(int index) {
        return index < owner.items.size() ? owner.items.get(index) : null;
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is rebuilt on notifyDataSetChanged, so deleted collages and mode changes show.
        return POSITION_NONE;
    }
}
