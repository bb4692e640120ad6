/*
 * Handles the follow dialog's OK button: counts the press, then starts the follow for the
 * present's share type through the section.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.content.DialogInterface;

import jp.co.solnevan.mtl.camerancollage.network.NetworkUtil;
import jp.co.solnevan.mtl.camerancollage.util.GaEventSender;

import qpmt.afgcx.qbechz.R;

class FollowDialogPositiveListener implements DialogInterface.OnClickListener {
    final FollowButtonClickListener button;

    FollowDialogPositiveListener(FollowButtonClickListener button) {
        super();
        this.button = button;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        GaEventSender.sendEvent(button.section.trackingKey, "follow_dialog_count", "push_yes",
                null);

        // Checked again because the connection can drop while the dialog is open; the press is
        // counted either way.
        if (!NetworkUtil.isNetworkAvailable()) {
            button.section.fragment
                    .showMessage(R.string.dialog_message_error_no_net_connection);
            return;
        }

        // Only the two follow types act here; any other type does nothing.
        switch (button.section.fragment.present.getShareTarget().getType()) {
        case TWITTER_FOLLOW:
            button.section.authenticateTwitter();
            break;
        case INSTAGRAM_FOLLOW:
            button.section.authenticateInstagram();
            break;
        }
    }
}
