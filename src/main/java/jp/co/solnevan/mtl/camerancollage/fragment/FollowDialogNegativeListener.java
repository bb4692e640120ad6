/*
 * Counts a press of the follow dialog's cancel button as an analytics event under the section's
 * tracking key; nothing else changes and the dialog closes.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.content.DialogInterface;

import jp.co.solnevan.mtl.camerancollage.util.GaEventSender;

class FollowDialogNegativeListener implements DialogInterface.OnClickListener {
    final FollowButtonClickListener button;

    FollowDialogNegativeListener(FollowButtonClickListener button) {
        super();
        this.button = button;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        GaEventSender.sendEvent(button.section.trackingKey, "follow_dialog_count", "push_no",
                null);
    }
}
