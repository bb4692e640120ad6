package jp.co.solnevan.mtl.camerancollage.fragment;

import jp.co.solnevan.mtl.camerancollage.collage.PhotoObject;

/**
 * Implemented by the activity hosting PhotoEditFragment; without it, edit results are dropped.
 */
public interface PhotoEditListener {

	/**
	 * Edit handler for PhotoObject. called when filters which you selected are decided.
	 * 
	 * @param filters
	 *            Filter array. Returns null if there is no effective filter.
	 */
	public void onFiltersApplied(PhotoObject.Filter[] filters);
	
	/**
	 * Edit handler for PhotoObject. called when edit is cancelled.
	 */
	public void onEditCancelled();
	
}
