package jp.co.solnevan.mtl.camerancollage.share;

import android.support.v4.app.FragmentActivity;

import java.net.HttpURLConnection;

import jp.co.solnevan.mtl.camerancollage.loader.ProgressCallback;

import twitter4j.Relationship;
import twitter4j.Twitter;
import twitter4j.TwitterException;

/**
 * Checks the Twitter session or follows a Twitter user.
 */
class TwitterFollowTask implements ProgressCallback {
    /**
     * Status values for the callback's first argument; InstagramFollowTask uses the same codes.
     */
    public static final int SUCCESS = 0;
    public static final int TRY_AGAIN = 1;
    public static final int FAIL = 2;

    /**
     * Detail values; 0 means neither already following nor followed.
     */
    public static final int RESULT_FOLLOWED = 2;
    public static final int RESULT_ALREADY_FOLLOWING = 1;

    public static final int SESSION_CHECK = 0;
    public static final int NORMAL = 1;

    private final TwitterFollowCallback callback;
    private final int requestCode;
    private final Object argument;

    private int status;
    private int result;
    private Object data;

    TwitterFollowTask(TwitterFollowCallback callback, int type, Object arg) {
        this.callback = callback;
        this.requestCode = type;
        this.argument = arg;
    }

    @Override
    public void onBegin(FragmentActivity activity) {
        // Starts at FAIL, so a run that never reaches SUCCESS reports failure.
        status = FAIL;
        result = 0;
        data = null;
    }

    @Override
    public void onEnd(FragmentActivity activity, boolean success) {
        // Any non-success status clears the stored Twitter tokens.
        if (status != SUCCESS) {
            TwitterShare.clearTokens();
        }
        if (callback != null) {
            callback.onResult(status, result, data);
        }
    }

    @Override
    public boolean doWork(FragmentActivity activity, Object arg) {
        Twitter twitter = (Twitter)arg;
        try {
            // Gets the screen name of the authenticated user
            String name = twitter.getScreenName();
            switch(requestCode) {
                case SESSION_CHECK:
                    // success: great (user exists)
                    break;
                case NORMAL:
                    String tName = (String)argument;
                    // do I already follow this user?
                    Relationship r = twitter.showFriendship(name, tName);
                    if (r.isSourceFollowingTarget()) {
                        result = RESULT_ALREADY_FOLLOWING;
                    } else {
                        twitter.createFriendship(tName);
                        // Rereads the friendship to confirm the follow; if it is still not shown,
                        // result stays 0 but status is SUCCESS.
                        r = twitter.showFriendship(name, tName);
                        if (r.isSourceFollowingTarget()) {
                            result = RESULT_FOLLOWED;
                        }
                    }
                    break;
            }
            status = SUCCESS;
        } catch (TwitterException e) {
            int code = e.getStatusCode();
            // An OK or unauthorized status in an exception is treated as a login problem and asks
            // for a retry; other codes fail.
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_UNAUTHORIZED) {
                status = TwitterFollowTask.FAIL;
            } else {
                status = TwitterFollowTask.TRY_AGAIN;
            }
        }
        catch (IllegalStateException e) {
            // An IllegalStateException, such as one raised with no access token set, is also
            // treated as needing a new login.
            status = TwitterFollowTask.TRY_AGAIN;
        }
        catch (Exception e) {
            status = TwitterFollowTask.FAIL;
        }
        return true;
    }
}
