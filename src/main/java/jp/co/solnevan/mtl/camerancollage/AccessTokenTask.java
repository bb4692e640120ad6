/*
 * Exchanges an OAuth verifier for a Twitter access token off the UI thread, then closes the
 * sign-in activity with the outcome. doInBackground hands off to fetchAccessToken, which asks the
 * activity's Twitter client for the token. onPostExecute hands off to onTokenFetched, which saves
 * the token pair and returns RESULT_OK, or returns result code 2 when no token came back. The
 * activity is held through a weak reference, so the task does not keep it alive.
 */
package jp.co.solnevan.mtl.camerancollage;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

import jp.co.solnevan.mtl.camerancollage.share.TwitterShare;

import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;

class AccessTokenTask extends AsyncTask {
    WeakReference<TwitterAuthActivity> activityRef;
    String verifier;

    public AccessTokenTask(final TwitterAuthActivity activity,final String verifier) {
        activityRef = new WeakReference<TwitterAuthActivity>(activity);
        this.verifier = verifier;
    }

    /**
     * A TwitterException is swallowed, so every failure reaches onTokenFetched only as a null
     * token.
     */
    protected AccessToken fetchAccessToken(final Void ... args) {
        AccessToken token = null;

        try {
            token = activityRef.get().twitter.getOAuthAccessToken(verifier);
        } catch (TwitterException e) {
        }

        return token;
    }

    protected void onTokenFetched(final AccessToken token) {
        final TwitterAuthActivity activity = activityRef.get();
        // If the activity was collected or is already closing, nothing is saved and no result is
        // set.
        if(activity == null || activity.isFinishing()) {
            return;
        }

        if(token != null) {
            // 成功
            TwitterShare.saveTokens(token.getToken(), token.getTokenSecret());
            activity.setResult(Activity.RESULT_OK, new Intent());
            activity.finish();
        } else {
            activity.setResult(2, new Intent());
            activity.finish();
        }
    }

    @Override
    protected Object doInBackground(final Object ... params) {
        return fetchAccessToken((Void[])params);
    }

    @Override
    protected void onPostExecute(final Object result) {
        onTokenFetched((AccessToken)result);
    }
}
