/*
 * Outcome of one photo load: the photos found, and whether the request failed with a closed
 * session.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import java.util.List;

import jp.co.solnevan.mtl.camerancollage.photopicker.PhotoItem;

class PhotoListResult {
	boolean error;
	List<PhotoItem> photos;
}
