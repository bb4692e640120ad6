/*
 * Runs an Instagram follow as a ProgressCallback. onBegin resets state, doWork makes the network
 * calls, and onEnd reports status, result and data to the callback. doWork reads the stored access
 * token and searches for the username to get an id. It then reads the outgoing relationship and
 * posts a follow only when the status is not already "follows". Status and result codes reuse the
 * constants from TwitterFollowTask. Any non-SUCCESS status makes onEnd clear the stored token
 * through InstagramShare.clearPendingImage.
 */
package jp.co.solnevan.mtl.camerancollage.share;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import java.util.HashMap;

import jp.co.solnevan.mtl.camerancollage.CameranCollage;
import jp.co.solnevan.mtl.camerancollage.loader.ProgressCallback;
import jp.co.solnevan.mtl.camerancollage.network.ApiUrls;
import jp.co.solnevan.mtl.camerancollage.network.NetworkHttp;
import jp.co.solnevan.mtl.camerancollage.brand.PrefsStore;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Follows an Instagram user with the stored access token.
 */
class InstagramFollowTask implements ProgressCallback {
    private static final String FOLLOW_FORMAT1 = "https://api.instagram.com/v1/users/search?q=%s&count=1&access_token=%s";
    private static final String FOLLOW_FORMAT2 = "https://api.instagram.com/v1/users/%s/relationship/?access_token=%s";

    private final InstagramFollowCallback callback;
    private final String username;

    private int status;
    private int result;
    private Object data;

    InstagramFollowTask(InstagramFollowCallback callback, String username) {
        this.callback = callback;
        this.username = username;
    }

    @Override
    public void onBegin(FragmentActivity activity) {
        // Status starts at SUCCESS and result at 0, and doWork only changes them on specific
        // outcomes. So a follow POST whose reply is not "follows" still reports SUCCESS with
        // result 0.
        status = TwitterFollowTask.SUCCESS;
        result = 0;
        data = null;
    }

    @Override
    public void onEnd(FragmentActivity activity, boolean success) {
        // A TRY_AGAIN or FAIL result empties the stored token. The next run then finds it empty
        // and returns TRY_AGAIN before any network call.
        if (status != TwitterFollowTask.SUCCESS) {
            InstagramShare.clearPendingImage();
        }
        if (callback != null) {
            callback.onResult(status, result, data);
        }
    }

    @Override
    public boolean doWork(FragmentActivity activity, Object arg) {
        try {
            String accessToken = PrefsStore.getInstance(CameranCollage.getAppContext()).getNekotNi();
            if (TextUtils.isEmpty(accessToken)) {
                status = TwitterFollowTask.TRY_AGAIN;
                return true;
            }
            String url1 = String.format(ApiUrls.resolve(FOLLOW_FORMAT1), username, accessToken);
            String json = NetworkHttp.httpGet(url1);
            if (TextUtils.isEmpty(json)) {
                status = TwitterFollowTask.TRY_AGAIN;
                return true;
            }
            // The search asks for one result, so data[0] is the only match. An empty data array
            // makes getJSONObject(0) throw, and the catch below turns that into FAIL.
            JSONObject result = (JSONObject)new JSONTokener(json).nextValue();
            JSONArray dataAry = result.getJSONArray("data");
            JSONObject user = dataAry.getJSONObject(0);
            String id = user.getString("id");

            String url2 = String.format(ApiUrls.resolve(FOLLOW_FORMAT2), id, accessToken);
            json = NetworkHttp.httpGet(url2);
            if (TextUtils.isEmpty(json)) {
                status = TwitterFollowTask.TRY_AGAIN;
                return true;
            }
            result = (JSONObject)new JSONTokener(json).nextValue();
            json = result.getJSONObject("data").getString("outgoing_status");
            // "follows" means the user is already followed, so the task reports
            // RESULT_ALREADY_FOLLOWING (1) without posting.
            if (json.equals("follows")) {
                status = TwitterFollowTask.SUCCESS;
                this.result = TwitterFollowTask.RESULT_ALREADY_FOLLOWING;
                return true;
            }

            String url = url2;

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("action", "follow");
            // The follow is a POST with action=follow to the same relationship URL used for the
            // read above.
            json = NetworkHttp.httpPost(url, params);
            result = (JSONObject)new JSONTokener(json).nextValue();
            json = result.getJSONObject("data").getString("outgoing_status");
            if (json.equals("follows")) {
                status = TwitterFollowTask.SUCCESS;
                this.result = TwitterFollowTask.RESULT_FOLLOWED;
            }
            return true;

        } catch (Exception e) {
            // Any network, cast or JSON error, including a missing "data" or "outgoing_status"
            // key, ends as FAIL.
            status = TwitterFollowTask.FAIL;
        }

        return true;
    }
}
