/*
 * Handles a tap on the app-to-app install button: once the shared click guard allows it, it opens
 * the market page built from the section's target URL and records the tap in the present store.
 * The status write and analytics event come only after startActivity returns, so if launching
 * throws, the exception is dropped and the stored status stays as it was.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import jp.co.solnevan.mtl.camerancollage.CameranCollage;
import jp.co.solnevan.mtl.camerancollage.brand.PresentStore;
import jp.co.solnevan.mtl.camerancollage.model.PresentInfo;
import jp.co.solnevan.mtl.camerancollage.util.AppUtils;
import jp.co.solnevan.mtl.camerancollage.util.GaEventSender;
import jp.co.solnevan.mtl.camerancollage.widget.ClickGuard;

class App2AppClickListener implements View.OnClickListener {
    final App2AppSection section;

    App2AppClickListener(App2AppSection section) {
        super();
        this.section = section;
    }

    @Override
    public void onClick(View v) {
        if (!ClickGuard.canClick()) {
            return;
        }
        Uri uri = AppUtils.getMarketUri(section.info.url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            section.fragment.startActivity(intent);
            PresentStore store = new PresentStore(CameranCollage.getInstance());
            PresentInfo presentInfo = store.getPresentByKey(section.fragment.present
                    .getTitle());
            // Only statuses below 31 move to 31, so repeat taps send no second event and never
            // lower 41 or a later status.
            if (presentInfo.getStatus() < 31) {
                GaEventSender.sendEvent(section.trackingKey, "(3) push_app_install_button",
                        "not_install", null);
                presentInfo.setStatus(31);
                store.save(presentInfo);
            }
        } catch (Exception e) {
        }
    }
}
