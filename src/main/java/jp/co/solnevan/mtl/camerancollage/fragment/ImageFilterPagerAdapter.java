/*
 * Splits filter ids into pages of five and builds each page as a PhotoFilterFragment that also
 * gets the thumbnail bitmap and photo id stored at construction.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

class ImageFilterPagerAdapter extends PagedFragmentAdapter {

	private Bitmap bitmap;
	private long photoId;

	public ImageFilterPagerAdapter(final FragmentManager fm, final long[] ids, final long selectedId, final Bitmap bitmap, final long photoId) {
		super(fm, ids, selectedId, 5);
		this.bitmap = bitmap;
		this.photoId = photoId;
	}

	/*
	 * (非 Javadoc)
	 * @see jp.co.solnevan.mtl.camerancollage.fragment.PagedFragmentAdapter#createPage(long[], long)
	 */
	@Override
	public Fragment createPage(final long[] ids, final long selectedId) {
		// Every page receives the same bitmap reference and photo id held by the adapter.
		return PhotoFilterFragment.newInstance(ids, selectedId, bitmap, photoId);
	}
}
