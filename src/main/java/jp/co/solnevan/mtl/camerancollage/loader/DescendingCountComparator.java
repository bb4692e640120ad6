/*
 * Sorts ShareItems by getStatus from highest to lowest.
 */
package jp.co.solnevan.mtl.camerancollage.loader;

import java.util.Comparator;

import jp.co.solnevan.mtl.camerancollage.model.ShareItem;

class DescendingCountComparator implements Comparator {
	final CampaignLoader mOwner;
	
	DescendingCountComparator(CampaignLoader owner) {
		mOwner = owner;
	}
	
	public int compareCount(ShareItem share1, ShareItem share2) {
		// For statuses 5 and 2 this gives 2 − 5 = −3, so the 5 sorts first.
		return share2.getStatus() - share1.getStatus();
	}

	@Override
	public int compare(Object s1, Object s2) {
		return compareCount((ShareItem)s1, (ShareItem)s2);
	}
}
