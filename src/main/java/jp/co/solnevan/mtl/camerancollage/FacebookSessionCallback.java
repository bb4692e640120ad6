/*
 * Reacts to Facebook session state changes during sharing. An authorization failure closes the
 * session, clears its token, shows an error dialog and sends an analytics event. When the session
 * is open and publish permission is present, the Facebook toggle is checked and the activity's
 * publishPermissionGranted flag is set. Without that permission, publish_actions is requested at
 * most once for each pending open.
 */
package jp.co.solnevan.mtl.camerancollage;

import com.facebook.FacebookAuthorizationException;
import com.facebook.Session;
import com.facebook.SessionState;

import jp.co.solnevan.mtl.camerancollage.fragment.AlertDialogFragment;
import jp.co.solnevan.mtl.camerancollage.share.FacebookPermissions;
import jp.co.solnevan.mtl.camerancollage.util.GaEventSender;

import qpmt.afgcx.qbechz.R;

/**
 * Facebook認証コールバック
 */
class FacebookSessionCallback implements Session.StatusCallback {

    final ShareActivity activity;

    FacebookSessionCallback(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Session session, SessionState state,
                     Exception exception) {

        if (exception != null && exception instanceof FacebookAuthorizationException) {
            // Clearing the token forces a fresh login the next time Facebook is chosen.
            session.closeAndClearTokenInformation();
            // エラー表示
            AlertDialogFragment.newInstance(AlertDialogFragment.DIALOG_TYPE_POSITIVE_SINGLE, 0,
                    // dialog message
                    activity.getString(R.string.dialog_message_error),
                    // button label
                    activity.getString(R.string.ok),
                    "").show(activity.getSupportFragmentManager(),
                    AlertDialogFragment.TAG);
            GaEventSender.sendEvent(activity.fromScreen, "share",
                    "facebook_auth_error", null);
        } else if (session.isOpened()) {
            if (FacebookPermissions.hasPublishPermission(session)) {
                // 投稿許可ありの場合はFacebook共有をONにする。
                activity.shareEditFragment.setFacebookChecked(true);
                // ShareTask reads this flag to decide whether to upload to Facebook.
                activity.publishPermissionGranted = true;
            } else if (activity.pendingSessionOpen
                    && FacebookPermissions
                    .isAvailable(activity.getApplicationContext())) {
                // Cleared before the request, so a later callback on the still-open session cannot
                // start a second permission request.
                activity.pendingSessionOpen = false;
                session.requestNewPublishPermissions(new Session.NewPermissionsRequest(
                        activity, "publish_actions"));
            }
        }
    }
}
