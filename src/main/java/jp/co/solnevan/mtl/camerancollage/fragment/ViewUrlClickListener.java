/*
 * Opens a local image in the image viewer when its view is tapped, using the path given at
 * construction.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.view.View;

import jp.co.solnevan.mtl.camerancollage.util.AppUtils;
import jp.co.solnevan.mtl.camerancollage.util.DeviceInfo;
import jp.co.solnevan.mtl.camerancollage.util.FileUtils;

class ViewUrlClickListener implements View.OnClickListener {
    private final String url;
    final PresentDescNormalController section;

    ViewUrlClickListener(PresentDescNormalController section, String url) {
        super();
        this.section = section;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        // Acts only when the device flag olderThanSdk14 is false and a file exists at url;
        // otherwise the tap does nothing.
        if (!DeviceInfo.olderThanSdk14 && FileUtils.fileExists(url)) {
            AppUtils.openImageViewer(section.fragment.getActivity(), url);
        }
    }
}
