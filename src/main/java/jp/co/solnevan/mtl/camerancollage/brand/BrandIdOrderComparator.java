/*
 * Sorts assets into the order their ids appear in a given array, as listDownloadedByIds uses it.
 */
package jp.co.solnevan.mtl.camerancollage.brand;

import java.util.Comparator;

import jp.co.solnevan.mtl.camerancollage.model.ContentAsset;

class BrandIdOrderComparator implements Comparator<ContentAsset> {
	private final long[] ids;

	BrandIdOrderComparator(long[] ids) {
		this.ids = ids;
	}

	@Override
	public int compare(ContentAsset obj1, ContentAsset obj2) {
		int result = 0;

		// An id absent from the array keeps index 0 and sorts with the first listed id.
		int idx1 = 0;
		int length = ids.length;
		for (int i = 0; i < length; i++) {
			if (obj1.getId() == ids[i]) {
				idx1 = i;
				break;
			}
		}

		int idx2 = 0;
		for (int i = 0; i < length; i++) {
			if (obj2.getId() == ids[i]) {
				idx2 = i;
				break;
			}
		}

		result = idx1 - idx2;
		return result;
	}
}
