/*
 * Handles a tap on the follow button: after the click guard and a network check it records the
 * first tap in the present store (status 21) and shows a non-cancelable confirmation dialog whose
 * image loads from the follow content. The dialog's three listeners hold this object so they can
 * reach the section's tracking key, fragment and follow methods.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

import jp.co.solnevan.mtl.camerancollage.CameranCollage;
import jp.co.solnevan.mtl.camerancollage.brand.PresentStore;
import jp.co.solnevan.mtl.camerancollage.loader.BitmapLoadTask;
import jp.co.solnevan.mtl.camerancollage.model.PresentInfo;
import jp.co.solnevan.mtl.camerancollage.network.NetworkUtil;
import jp.co.solnevan.mtl.camerancollage.device2.StoragePaths;
import jp.co.solnevan.mtl.camerancollage.util.GaEventSender;
import jp.co.solnevan.mtl.camerancollage.widget.ClickGuard;

import qpmt.afgcx.qbechz.R;

class FollowButtonClickListener implements View.OnClickListener {
    final FollowSection section;
    /**
     * True for a Twitter follow; it only decides whether the shown account name gets an "@"
     * prefix.
     */
    private final boolean following;

    FollowButtonClickListener(FollowSection followSection, boolean following) {
        super();
        section = followSection;
        this.following = following;
    }

    @Override
    public void onClick(View v) {
        if (!ClickGuard.canClick()) {
            return;
        }
        // Without a network the tap only shows an error and records nothing, not even the status.
        if (!NetworkUtil.isNetworkAvailable()) {
            section.fragment.showMessage(R.string.dialog_message_error_no_net_connection);
            return;
        }

        // For example, description "abc" shows as "@abc" for Twitter and as "abc" for Instagram.
        String screenName = section.info.description;
        if (following) {
            screenName = "@" + screenName;
        }

        EasyTracker.getInstance().setContext(CameranCollage.getInstance());
        PresentStore store = new PresentStore(CameranCollage.getInstance());
        PresentInfo presentInfo = store.getPresentByKey(section.fragment.present.getTitle());
        // Only the first tap moves the status to 21 and sends this event; once the status is 21 or
        // more it is left as it is.
        if (presentInfo.getStatus() < 21) {
            GaEventSender.sendEvent(section.trackingKey, "(2) push_follow_download_button", "",
                    null);
            presentInfo.setStatus(21);
            store.save(presentInfo);
        }

        GaEventSender.sendEvent(section.trackingKey, "follow_dialog_count", "show_dialog", null);
        // The section's view is passed only for layout parameters; with attach false the layout is
        // not added to it.
        View layout = LayoutInflater.from(section.fragment.getActivity()).inflate(
                R.layout.dialog_follow, (ViewGroup) section.view, false);
        TextView textView = (TextView) layout.findViewById(R.id.textView_follow_message);
        textView.setText(section.fragment.getString(R.string.present_method_follow_dialog_message,
                screenName, section.info.url));
        ImageView imageView = (ImageView) layout.findViewById(R.id.imageView_follow_image);

        String name = "" + section.fragment.present.getTitle() + "_" + "follow_image.png";
        new BitmapLoadTask(imageView, section.info.imageUrl,
                StoragePaths.getCacheDirPath("present", name)).execute();

        // Not cancelable, so back or outside taps don't close it; it closes through the OK or
        // cancel button, and either way the dismiss listener then releases the image.
        AlertDialog dialog = new AlertDialog.Builder(section.fragment.getActivity())
                .setTitle(
                        section.fragment.getString(R.string.present_method_follow_dialog_title,
                                section.info.url))
                .setView(layout)
                .setPositiveButton(R.string.present_method_follow_dialog_ok,
                        new FollowDialogPositiveListener(this))
                .setNegativeButton(R.string.cancel, new FollowDialogNegativeListener(this))
                .setCancelable(false).create();
        dialog.setOnDismissListener(new FollowDialogDismissListener(this, imageView));
        dialog.show();
    }
}
