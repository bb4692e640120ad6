/*
 * Fetches a Twitter OAuth request token off the main thread and loads the authorization page into
 * the activity's web view. The progress bar is shown before the request and hidden after it. The
 * request token is stored on the activity as a side effect. If no URL is obtained, the activity
 * finishes with result code 2.
 */
package jp.co.solnevan.mtl.camerancollage;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import twitter4j.TwitterException;

/**
 * Twitter認証ページ取得タスク
 */
class TwitterAuthTask extends AsyncTask<Void, Void, String> {

    WeakReference<TwitterAuthActivity> activityRef;

    public TwitterAuthTask(TwitterAuthActivity activity) {
        activityRef = new WeakReference<TwitterAuthActivity>(activity);
    }

    protected String requestAuthUrl(Void... params) {
        try {
            final TwitterAuthActivity activity = activityRef.get();
            // A collected activity makes this line throw; that exception, like any other, falls to
            // the catches below and yields null.
            activity.requestToken = activity.twitter.getOAuthRequestToken();
            final String authURL = activity.requestToken.getAuthorizationURL();
            // A null return from any catch sends showAuthPage down its closing branch.
            return authURL;
        } catch (IllegalStateException e) {
            return null;
        } catch (TwitterException e) {
            return null;
        } catch (Exception e) {
            return null;
        }

    }

    protected void showAuthPage(String authPage) {
        final TwitterAuthActivity activity = activityRef.get();
        // Nothing is touched once the activity is collected or finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.progressBar.setVisibility(View.GONE);
        if (authPage != null) {
            // サーバリクエスト。
            final HashMap<String, String> additionalHeaders = new HashMap<String, String>(2);
            // Both no-cache headers are sent so that HTTP/1.0 and HTTP/1.1 caches fetch the page
            // fresh.
            additionalHeaders.put("Pragma", "no-cache");
            additionalHeaders.put("Cache-Control", "no-cache");
            activity.webView.loadUrl(authPage, additionalHeaders);
        } else {
            // 画面を閉じる
            activity.setResult(2, new Intent());
            activity.finish();
        }

    }

    @Override
    protected String doInBackground(Void... params) {
        return requestAuthUrl(params);
    }

    @Override
    protected void onPostExecute(String sta) {
        showAuthPage(sta);
    }

    @Override
    protected void onPreExecute() {
        final TwitterAuthActivity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        activity.progressBar.setVisibility(View.VISIBLE);
    }

}
