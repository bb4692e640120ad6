/*
 * Opens a sample image in the image viewer when it is tapped. Nothing happens on devices older
 * than SDK 14, or while the file at path does not exist yet, e.g. before BitmapLoadTask has
 * finished writing it.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.view.View;

import jp.co.solnevan.mtl.camerancollage.util.AppUtils;
import jp.co.solnevan.mtl.camerancollage.util.DeviceInfo;
import jp.co.solnevan.mtl.camerancollage.util.FileUtils;

class SampleImageClickListener implements View.OnClickListener {
	
	final PresentDescNormalController owner;
	private final String path;
	
	SampleImageClickListener(PresentDescNormalController owner, String path) {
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
