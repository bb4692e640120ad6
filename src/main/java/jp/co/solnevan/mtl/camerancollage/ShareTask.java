/*
 * Posts a photo and message in the background to Twitter, Facebook or both, depending on the
 * activity's flags. onPreExecute marks the activity busy and shows a loading dialog.
 * doInBackground calls shareInBackground, which uploads to each selected service and fills a
 * ShareResult. onPostExecute calls showResult, which closes the loading dialog and shows the
 * outcome. It also clears tokens for a flagged failure, resets both toggles and increments the
 * share count.
 */
package jp.co.solnevan.mtl.camerancollage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;

import java.lang.ref.WeakReference;

import jp.co.solnevan.mtl.camerancollage.bitmap.BitmapUtils;
import jp.co.solnevan.mtl.camerancollage.brand.BrandDatabase;
import jp.co.solnevan.mtl.camerancollage.fragment.AlertDialogFragment;
import jp.co.solnevan.mtl.camerancollage.fragment.LoadingDialogFragment;
import jp.co.solnevan.mtl.camerancollage.share.TwitterShare;
import jp.co.solnevan.mtl.camerancollage.util.GaEventSender;

import qpmt.afgcx.qbechz.R;

import twitter4j.TwitterException;

/**
 * シェア登録タスク
 */
class ShareTask extends AsyncTask<Void, Void, ShareResult> {
    /** コンテキスト */
    WeakReference<ShareActivity> activityRef;
    /** 写真パス */
    String photoPath;
    /** メッセージ内容 */
    String message;

    /**
     * コンストラクタ
     * @param activity コンテキスト
     */
    public ShareTask(ShareActivity activity, String photoPath, String message) {
        // A weak reference lets the activity be collected while the task runs; each phase re-reads
        // it and checks for null.
        activityRef = new WeakReference<ShareActivity>(activity);
        this.photoPath = photoPath;
        this.message = message;
    }

    /**
     * タスク処理
     */
    public ShareResult shareInBackground(Void... vals) {
        // The result stays a failure when the activity is gone or paused, or the task is
        // cancelled.
        final ShareResult result = new ShareResult();
        result.success = false;
        final ShareActivity activity = activityRef.get();
        // This early exit also clears the busy flag set in onPreExecute.
        if ((activity == null) || !activity.resumed || isCancelled()) {
            if (activity != null) {
                activity.busy = false;
            }
            return result;
        }
        // Set true here; after this point each service can only lower it.
        result.success = true;
        if (activity.twitterSelected) {
            // TW
            String tweet;
            // Null and empty both count as empty. The tweet is then built from the tag found under
            // itemTitle in BrandDatabase. Otherwise it is the message, a space and a fixed suffix.
            if (TextUtils.isEmpty(message)) {
                BrandDatabase db = new BrandDatabase(activity);
                String name = db.findByKey(activity.itemTitle).getTag();
                tweet = activity.getString(R.string.twitter_share_message_empty, name);
            } else {
                tweet = message + " "
                        + activity.getString(R.string.twitter_share_message);
            }
            try {
                // Only a TwitterException sets twitterFailed, which later clears the stored
                // tokens; any other exception fails the share without that flag.
                result.success = TwitterShare.uploadImage(this.photoPath, tweet);
            } catch (TwitterException exception) {
                result.success = false;
                result.twitterFailed = true;
            } catch (Exception e) {
                result.success = false;
            }
            if (result.success) {
                GaEventSender.sendEvent(activity.fromScreen, "share",
                        "twitter", null);
            }
        }

        // Checked again after Twitter, so a paused or cancelled activity skips Facebook and
        // returns the Twitter outcome alone.
        if (!activity.resumed || isCancelled()) {
            activity.busy = false;
            return result;
        }

        if (activity.publishPermissionGranted) {
            // FB
            final Session session = Session.getActiveSession();
            final Bitmap bitmap = BitmapFactory.decodeFile(photoPath);
            Request request = Request.newUploadPhotoRequest(session, bitmap,
                    null);
            Bundle parameters = request.getParameters();
            parameters.putString("message", this.message);
            // Blocks until the upload finishes, which is acceptable because this runs on the
            // background thread.
            Response response = request.executeAndWait();

            FacebookRequestError fbError = response.getError();
            if (fbError != null) {
                // facebookFailed is set only when the request fails and the session is no longer
                // open. An error on a still-open session fails the share but keeps the session.
                if (!session.isOpened()) {
                    result.facebookFailed = true;
                }
            }
            boolean facebook = fbError == null;
            // Combines both services, so a Twitter success followed by a Facebook error still
            // yields false.
            result.success = result.success && facebook;
            BitmapUtils.recycleBitmap(bitmap);
            if (facebook) {
                // GA
                GaEventSender.sendEvent(activity.fromScreen,
                        "share", "facebook", null);
            }
        }
        return result;
    }

    /**
     * 結果を表示する
     *
     * @param result 結果
     */
    protected void showResult(ShareResult result) {
        ShareActivity activity = activityRef.get();
        {
            if (activity != null) {
                // The busy flag is cleared before the resumed check, so it is reset even when no
                // dialog is shown.
                activity.busy = false;
            }
            if (activity == null || !activity.resumed) {
                return;
            }
        }
        // ダイアログを閉じる
        Fragment prev = activity.getSupportFragmentManager().findFragmentByTag(LoadingDialogFragment.TAG);
        // Closes the loading dialog shown in onPreExecute, found by its tag, if it is still
        // attached.
        if (prev != null && prev instanceof LoadingDialogFragment){
            LoadingDialogFragment dialog = (LoadingDialogFragment) prev;
            dialog.dismiss();
        }

        // These defaults, and the values assigned below, are passed straight to
        // AlertDialogFragment.newInstance.
        int type = 3;
        int failKind = 0;
        String message;
        if (result.success) {
            // 投稿成功

            message = activity.getString(R.string.sns_share_done);
            failKind = 101;
        } else if (activity.twitterSelected && activity.publishPermissionGranted) {
            // A specific message appears only when both services were attempted and exactly one is
            // flagged. For example, twitterFailed true with facebookFailed false gives the Twitter
            // message with type 13. Both or neither flagged gives the generic failure message.
            if (result.twitterFailed && !result.facebookFailed) {
                // TWの投稿失敗
                message = activity.getString(R.string.sns_share_fail_twitter);
                type = 13;
            } else if (!result.twitterFailed && result.facebookFailed) {
                // FBの投稿失敗
                message = activity.getString(R.string.sns_share_fail_facebook);
                type = 13;
            } else {
                message = activity.getString(R.string.sns_share_fail);
            }
        } else {
            message = activity.getString(R.string.sns_share_fail);
        }

        // Both toggles are turned off after every attempt, so the next share needs the services
        // chosen again.
        if (activity.twitterSelected) {
            if (result.twitterFailed) {
                TwitterShare.clearTokens();
                GaEventSender.sendEvent(activity.fromScreen, "share",
                        "twitter_send_error", null);
            }
            activity.twitterSelected = false;
            activity.shareEditFragment.setTwitterChecked(false);
        }
        if (activity.publishPermissionGranted) {
            if (result.facebookFailed) {
                final Session session = Session.getActiveSession();
                if (session != null) {
                    session.closeAndClearTokenInformation();
                }
                GaEventSender.sendEvent(activity.fromScreen, "share",
                        "facebook_send_error", null);
            }
            activity.publishPermissionGranted = false;
            activity.shareEditFragment.setFacebookChecked(false);
        }
        
        AlertDialogFragment dialog = AlertDialogFragment.newInstance(type, failKind, message,
                activity.getString(R.string.ok),
                "");
        dialog.setCancelable(false);
        dialog.show(activity.getSupportFragmentManager(),
                AlertDialogFragment.TAG);
        // Runs whether or not the share succeeded, once the activity is still resumed.
        activity.itemDao.incrementShareCount(activity.itemTitle);
    }

    @Override
    public ShareResult doInBackground(Void... params) {
        return shareInBackground(params);
    }

    @Override
    protected void onPostExecute(ShareResult result) {
        showResult(result);
    }

    @Override
    protected void onPreExecute() {
        // If the activity is gone or finishing, no dialog is shown and busy is left unchanged.
        ShareActivity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.busy = true;
        LoadingDialogFragment dialog = LoadingDialogFragment.newInstance();
        // ローディング画面を表示する。
        dialog.show(activity.getSupportFragmentManager(), LoadingDialogFragment.TAG);
        // Made non-cancelable so the user cannot dismiss the loading dialog while the upload runs.
        dialog.setCancelable(false);
    }
}
