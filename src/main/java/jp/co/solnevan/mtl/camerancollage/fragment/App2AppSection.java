/*
 * Drives the app-to-app present method on the detail screen: the constructor inflates a top
 * (install) layout and a bottom (done) layout into the fragment's stubs, and bind picks which one
 * to show from the present's visibility and a persisted status. The status climbs a ladder shared
 * with App2AppClickListener: 2 not installed, 31 install button tapped, 41 already installed, 42
 * installed after the tap, 43 installed another way, then 51 to 53 on download press and 61 to 63
 * on download complete, with the last digit keeping the install route.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import jp.co.solnevan.mtl.camerancollage.CameranCollage;
import jp.co.solnevan.mtl.camerancollage.brand.PresentStore;
import jp.co.solnevan.mtl.camerancollage.loader.BitmapLoadTask;
import jp.co.solnevan.mtl.camerancollage.model.App2AppContent;
import jp.co.solnevan.mtl.camerancollage.model.App2AppShare;
import jp.co.solnevan.mtl.camerancollage.model.PresentInfo;
import jp.co.solnevan.mtl.camerancollage.device2.StoragePaths;
import jp.co.solnevan.mtl.camerancollage.util.AppUtils;
import jp.co.solnevan.mtl.camerancollage.util.GaEventSender;

import qpmt.afgcx.qbechz.R;

class App2AppSection implements PresentMethodSection {
    final PresentDetailFragment fragment;
    /**
     * Event category for every event this section and its click listener send, for example
     * "app2app_Foo" for a content title Foo.
     */
    String trackingKey;
    App2AppContent info;
    private View topView;
    private View bottomView;

    public App2AppSection(PresentDetailFragment fragment) {
        super();
        this.fragment = fragment;

        info = App2AppShare.extractContent(fragment.present.getShareTarget());
        trackingKey = "app2app_" + info.title;

        fragment.topButtonStub.setLayoutResource(R.layout.layout_present_detail_app2app_top);
        topView = fragment.topButtonStub.inflate();
        // The listener reads info, trackingKey and fragment back from this section, so they are
        // set before the button is wired.
        topView.findViewById(R.id.btn_present_method_app2app).setOnClickListener(new App2AppClickListener(this));

        // Description text size in dp: 7 below high density, 8 for the de_DE locale, otherwise 10.
        final int densityDpi = fragment.getResources().getDisplayMetrics().densityDpi;
        final float dp;
        if (densityDpi < DisplayMetrics.DENSITY_HIGH) {
            dp = 7f;
        } else {
            String strLocale = CameranCollage.getInstance().getResources().getConfiguration().locale.toString();
            if (strLocale != null && strLocale.equals("de_DE")) {
                dp = 8f;
            } else {
                dp = 10f;
            }
        }
        TextView descView = (TextView)topView.findViewById(R.id.app2app_app_desc);
        descView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dp);

        // A ViewStub can be inflated only once, so both stubs are inflated here and bind only
        // toggles the two views' visibility.
        fragment.bottomButtonStub.setLayoutResource(R.layout.layout_present_detail_app2app_bottom);
        bottomView = fragment.bottomButtonStub.inflate();
    }

    /**
     * No activity results are handled for this method.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Each step reads the record by present title, checks the current value and saves it back.
     * Returns false while the present is still offered (top view shown) and true once it is no
     * longer visible.
     */
    @Override
    public boolean bind() {
        boolean isRunAction = true;

        PresentStore store = new PresentStore(CameranCollage.getInstance());
        PresentInfo presentInfo = store.getPresentByKey(fragment.present.getTitle());
        // First visit only: the status jumps straight to 41 if the target package is already
        // installed, else to 2; the value 1 is never stored here.
        if (presentInfo.getStatus() < 1) {
            GaEventSender.sendEvent(trackingKey, "(1) show_presentpage", "", null);
            if (AppUtils.isPackageInstalled(info.url)) {
                GaEventSender.sendEvent(trackingKey, "(2) check_install", "already_installed", null);
                presentInfo.setStatus(41);
            } else {
                GaEventSender.sendEvent(trackingKey, "(2) check_install", "not_install", null);
                presentInfo.setStatus(2);
            }
            store.save(presentInfo);
        }

        // An install found while the present is still visible finishes it. Below 31 means the
        // button was never tapped, so the install came from elsewhere (43); 31 to 40 means it
        // followed a tap (42); 41 or more keeps its value. On a fresh page with the app
        // preinstalled, the block above stores 41, so this block only hides the present and marks
        // it completed.
        if (fragment.present.isVisible() && AppUtils.isPackageInstalled(info.url)) {
            if (presentInfo.getStatus() < 31) {
                GaEventSender.sendEvent(trackingKey, "(4) app_install", "by_other", null);
                presentInfo.setStatus(43);
            } else if (presentInfo.getStatus() < 41) {
                GaEventSender.sendEvent(trackingKey, "(4) app_install", "by_collage", null);
                presentInfo.setStatus(42);
            }
            fragment.present.setVisible(false);
            presentInfo.setCompleted(true);
            store.save(presentInfo);
        }

        ImageView iconImageView;
        TextView titleTextView;
        TextView summaryTextView;
        // Visibility is read after the block above may have cleared it, so an install detected in
        // this call already shows the done layout.
        if (fragment.present.isVisible()) {
            topView.setVisibility(View.VISIBLE);
            bottomView.setVisibility(View.GONE);
            isRunAction = false;

            iconImageView = (ImageView) topView.findViewById(R.id.app2app_app_icon);
            titleTextView = (TextView) topView.findViewById(R.id.app2app_app_title);
            summaryTextView = (TextView) topView.findViewById(R.id.app2app_app_summary);
        } else {
            topView.setVisibility(View.GONE);
            bottomView.setVisibility(View.VISIBLE);
            iconImageView = (ImageView) bottomView.findViewById(R.id.app2app_done_app_icon);
            titleTextView = (TextView) bottomView.findViewById(R.id.app2app_done_app_title);
            summaryTextView = (TextView) bottomView.findViewById(R.id.app2app_done_app_summary);
        }

        // Cache file name per present, e.g. title "gift" gives "gift_app2app_icon.png" under the
        // "present" cache directory; the icon, title and summary go into whichever layout was
        // chosen above.
        String name = "" + fragment.present.getTitle() + "_" + "app2app_icon.png";
        new BitmapLoadTask(iconImageView, info.description, StoragePaths.getCacheDirPath("present", name))
                .execute();
        titleTextView.setText(info.imageUrl);
        summaryTextView.setText(info.packageName);

        return isRunAction;
    }

    /**
     * Maps 41, 42 and 43 to 51, 52 and 53 with a matching event. Any other value below 51, such as
     * 2 or 31, is saved back unchanged with no event; 51 or above is left untouched.
     */
    @Override
    public void onDownloadPressed() {
        PresentStore store = new PresentStore(CameranCollage.getInstance());
        PresentInfo presentInfo = store.getPresentByKey(fragment.present.getTitle());
        if (presentInfo.getStatus() < 51) {
            switch (presentInfo.getStatus()) {
            case 41:
                presentInfo.setStatus(51);
                GaEventSender.sendEvent(trackingKey, "(5) push_download_button",
                        "already_installed", null);
                break;
            case 42:
                presentInfo.setStatus(52);
                GaEventSender.sendEvent(trackingKey, "(5) push_download_button", "by_collage", null);
                break;
            case 43:
                presentInfo.setStatus(53);
                GaEventSender.sendEvent(trackingKey, "(5) push_download_button", "by_other", null);
                break;
            }
            store.save(presentInfo);
        }
    }

    /**
     * Same shape as onDownloadPressed one rung higher; it takes its context from the fragment's
     * activity, so the fragment must still be attached.
     */
    @Override
    public void onDownloadComplete() {
        PresentStore store = new PresentStore(fragment.getActivity().getApplicationContext());
        PresentInfo presentInfo = store.getPresentByKey(fragment.present.getTitle());
        // Moves 51, 52 and 53 to 61, 62 and 63.
        if (presentInfo.getStatus() < 61) {
            switch (presentInfo.getStatus()) {
            case 51:
                presentInfo.setStatus(61);
                GaEventSender.sendEvent(trackingKey, "(6) download_complete", "already_installed",
                        null);
                break;
            case 52:
                presentInfo.setStatus(62);
                GaEventSender.sendEvent(trackingKey, "(6) download_complete", "by_collage", null);
                break;
            case 53:
                presentInfo.setStatus(63);
                GaEventSender.sendEvent(trackingKey, "(6) download_complete", "by_other", null);
                break;
            }
            store.save(presentInfo);
        }
    }
}
