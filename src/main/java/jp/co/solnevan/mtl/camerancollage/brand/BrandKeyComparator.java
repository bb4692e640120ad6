/*
 * Comparator for ContentAsset that ranks each asset by whether getKeyStr equals one fixed key
 * (matches -1, others 0), so sorting yields just two groups.
 */
package jp.co.solnevan.mtl.camerancollage.brand;

import java.util.Comparator;

import jp.co.solnevan.mtl.camerancollage.model.ContentAsset;

// Orders assets whose key string equals the given key before the others.
class BrandKeyComparator implements Comparator<ContentAsset>
{

	private final String key;

	final BrandAssetStore brand;

	BrandKeyComparator(BrandAssetStore store, String key)
	{
		this.brand = store;
		this.key = key;
	}

	/**
	 * Example: lhs matches and rhs does not gives -1-0=-1, the reverse gives 1, and both or
	 * neither give 0. A null key throws NullPointerException.
	 */
	public int compareByKey(ContentAsset lhs, ContentAsset rhs)
	{
		int rhsRank = -1;
		int lhsRank = 0;

		if (this.key.equals(lhs.getKeyStr()))
			lhsRank = rhsRank;
		else
			lhsRank = 0;
		if (!this.key.equals(rhs.getKeyStr()))
			rhsRank = 0;
		return lhsRank - rhsRank;
	}

	@Override
	public int compare(ContentAsset object1, ContentAsset object2)
	{
		return compareByKey(object1, object2);
	}
}
