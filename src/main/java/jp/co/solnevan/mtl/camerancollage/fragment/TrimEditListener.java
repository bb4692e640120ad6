/*
 * Host activity callbacks for PhotoTrimFragment: cancellation, or applying a TrimFilter that may
 * be null.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import jp.co.solnevan.mtl.camerancollage.collage.filter.TrimFilter;

public interface TrimEditListener {
	public void onTrimCancelled();
	public void onTrimApplied(TrimFilter trimFilter);
}
