/*
 * Opens a sample image in the image viewer on tap, the same as SampleImageClickListener. Nothing
 * happens on devices older than SDK 14, or while the file at path is not there yet.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.view.View;

import jp.co.solnevan.mtl.camerancollage.util.AppUtils;
import jp.co.solnevan.mtl.camerancollage.util.DeviceInfo;
import jp.co.solnevan.mtl.camerancollage.util.FileUtils;

class SampleImageTwoClickListener implements View.OnClickListener {
	
	final PresentDescNormalController owner;
	private final String path;
	
	SampleImageTwoClickListener(PresentDescNormalController owner, String path) {
		this.owner = owner;
		this.path = path;
	}

	@Override
	public void onClick(View v) {
		if (!DeviceInfo.olderThanSdk14) {
			if (FileUtils.fileExists(path)) {
				AppUtils.openImageViewer(owner.fragment.getActivity(), path);
			}
		}
	}
	
}
