/*
 * Holds the Twitter consumer credentials and keeps the user's access token pair in PrefsStore,
 * building twitter4j clients from them. getAuthenticatedTwitter supplies the client for the follow
 * and session-check tasks, which run through ProgressTask. uploadImage builds its own
 * configuration from the same stored pair. saveTokens and clearTokens write the pair, and
 * TwitterFollowTask calls clearTokens whenever a run ends without SUCCESS.
 */
package jp.co.solnevan.mtl.camerancollage.share;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import java.io.File;

import jp.co.solnevan.mtl.camerancollage.CameranCollage;
import jp.co.solnevan.mtl.camerancollage.loader.ProgressTask;
import jp.co.solnevan.mtl.camerancollage.brand.PrefsStore;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;
import twitter4j.media.ImageUpload;
import twitter4j.media.ImageUploadFactory;

public class TwitterShare {
    protected static final String CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
    protected static final String CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";

    public static Twitter getAuthenticatedTwitter() {
        Context context = CameranCollage.getAppContext();
        Twitter twitter = new TwitterFactory().getInstance();
        twitter.setOAuthConsumer(CONSUMER_KEY, CONSUMER_SECRET);
        PrefsStore prefsStore = PrefsStore.getInstance(context);
        String token = prefsStore.getNekotWt();
        String cesToken = prefsStore.getCesNekotWt();
        // The access token is set only when both stored parts are non-empty. Otherwise the client
        // carries only the consumer credentials.
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(cesToken)) {
            twitter.setOAuthAccessToken(new AccessToken(token, cesToken));
        }
        return twitter;
    }

    private static void runFollowTask(int type, Object arg, FragmentActivity activity, Twitter twitter, TwitterFollowCallback callback) {
        // TwitterFollowTask.doWork casts its argument to Twitter, so the client passed here is
        // what the task works with.
        ProgressTask task = new ProgressTask(activity, twitter, new TwitterFollowTask(callback, type, arg));
        task.execute();
    }

    public static void followUser(FragmentActivity activity, Twitter twitter, String screenName, TwitterFollowCallback callback) {
        runFollowTask(TwitterFollowTask.NORMAL, screenName, activity, twitter, callback);
    }

    public static void checkTwitterSession(FragmentActivity activity, Twitter twitter, TwitterFollowCallback callback) {
        // SESSION_CHECK only fetches the authenticated screen name, so a null argument is never
        // read.
        runFollowTask(TwitterFollowTask.SESSION_CHECK, null, activity, twitter, callback);
    }

    public static void saveTokens(String token, String cesToken) {
        Context context = CameranCollage.getAppContext();
        PrefsStore prefsStore = PrefsStore.getInstance(context);
        prefsStore.setNekotWt(token);
        prefsStore.setCesNekotWt(cesToken);
    }

    public static void clearTokens() {
        // Stores empty strings rather than null. getAuthenticatedTwitter then treats the pair as
        // absent through TextUtils.isEmpty.
        saveTokens("", "");
    }

    public static boolean uploadImage(String picturePath, String message) throws TwitterException {
        Context context = CameranCollage.getAppContext();
        ConfigurationBuilder cb = new ConfigurationBuilder();
        cb.setOAuthConsumerKey(CONSUMER_KEY);
        cb.setOAuthConsumerSecret(CONSUMER_SECRET);

        PrefsStore prefsStore = PrefsStore.getInstance(context);
        String token = prefsStore.getNekotWt();
        String cesToken = prefsStore.getCesNekotWt();
        // Unlike getAuthenticatedTwitter, the stored pair is applied even when it is empty.
        cb.setOAuthAccessToken(token);
        cb.setOAuthAccessTokenSecret(cesToken);
        cb.setMediaProvider("TWITTER");
        Configuration conf = cb.build();
        ImageUpload mgr = new ImageUploadFactory(conf).getInstance();
        File photoPath = new File(picturePath);
        mgr.upload(photoPath, message);
        // Returns true whenever the upload does not throw. Failures surface only as
        // TwitterException.
        return true;
    }
}
