/*
 * Orders photo-source items alphabetically by name, ignoring letter case, so AlbumScanner can list
 * albums in name order.
 */
package jp.co.solnevan.mtl.camerancollage.photopicker;

import java.util.Comparator;

import jp.co.solnevan.mtl.camerancollage.fragment.PhotoSourceItem;

class AlbumComparator implements Comparator<PhotoSourceItem> {
	final AlbumScanner scanner;

	AlbumComparator(AlbumScanner scanner) {
		this.scanner = scanner;
	}

	/**
	 * Both names must be non-null; for example "camera" sorts before "Downloads" because case is
	 * ignored.
	 */
	public int compareNames(PhotoSourceItem lhs, PhotoSourceItem rhs) {
		return lhs.getName().compareToIgnoreCase(rhs.getName());
	}

	@Override
	public int compare(PhotoSourceItem lhs, PhotoSourceItem rhs) {
		return compareNames(lhs, rhs);
	}

}
