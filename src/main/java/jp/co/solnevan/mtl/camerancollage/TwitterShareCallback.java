/*
 * Acts on the outcome of a Twitter check started from ShareActivity. Result type 0 turns the
 * Twitter toggle on, and 1 opens TwitterAuthActivity. Any other value shows an error dialog, turns
 * the toggle off and sends an analytics event. The busy flag is cleared in all three cases.
 */
package jp.co.solnevan.mtl.camerancollage;

import android.content.Intent;

import jp.co.solnevan.mtl.camerancollage.fragment.AlertDialogFragment;
import jp.co.solnevan.mtl.camerancollage.share.TwitterFollowCallback;
import jp.co.solnevan.mtl.camerancollage.util.GaEventSender;

import qpmt.afgcx.qbechz.R;

/**
 * Share後のコールバック
 */
class TwitterShareCallback implements TwitterFollowCallback {

    final ShareActivity activity;

    TwitterShareCallback(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int resultType, int requestCode, Object object) {
        if (resultType == 0) {
            // 成功したのでToggleをON
            activity.twitterSelected = true;
            activity.shareEditFragment.setTwitterChecked(true);
        } else if (resultType == 1) {
            // 認証画面へ。
            Intent authIntent = new Intent(activity, TwitterAuthActivity.class);
            // The result returns to the activity's onActivityResult with request code 999.
            activity.startActivityForResult(authIntent,
                    999);
        } else {
            // エラー表示
            AlertDialogFragment.newInstance(AlertDialogFragment.DIALOG_TYPE_POSITIVE_SINGLE, 0,
                    // dialog message
                    activity.getString(R.string.dialog_message_error),
                    // button label
                    activity.getString(R.string.ok),
                    "").show(activity.getSupportFragmentManager(),
                    AlertDialogFragment.TAG);
            activity.twitterSelected = false;
            activity.shareEditFragment.setTwitterChecked(false);
            GaEventSender.sendEvent(activity.fromScreen, "share",
                    "twitter_auth_error", null);
        }
        // Reached after every branch, so the activity never stays busy after this callback.
        activity.busy = false;
    }
}
