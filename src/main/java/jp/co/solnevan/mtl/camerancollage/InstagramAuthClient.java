package jp.co.solnevan.mtl.camerancollage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;

import org.json.JSONObject;

import jp.co.solnevan.mtl.camerancollage.network.ApiUrls;
import jp.co.solnevan.mtl.camerancollage.network.NetworkHttp;
import jp.co.solnevan.mtl.camerancollage.share.InstagramShare;

/**
 * Watches the Instagram login page for the redirect to the callback address, trades its code for
 * an access token, stores the token and closes the screen with RESULT_OK, or 2 on failure.
 */
class InstagramAuthClient extends WebViewClient {
    private static final String CLIENT_ID = "YOUR_INSTAGRAM_CLIENT_ID";
    private static final String CLIENT_SECRET = "YOUR_INSTAGRAM_CLIENT_SECRET";
    private static final String REDIRECT_URI = "http://auth-callback.example/?";
    private static final String TOKEN_URL = "https://api.instagram.com/oauth/access_token";

    final InstagramAuthActivity activity;

    InstagramAuthClient(InstagramAuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (!url.startsWith("http://auth-callback.example/")) {
            return false;
        }
        String code = Uri.parse(url).getQueryParameter("code");
        if (TextUtils.isEmpty(code)) {
            // Login refused or cancelled: the result stays RESULT_CANCELED.
            activity.finish();
        } else {
            activity.progressBar.setVisibility(View.VISIBLE);
            new TokenTask(activity).execute(code);
        }
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        activity.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        activity.progressBar.setVisibility(View.GONE);
    }

    private static class TokenTask extends AsyncTask<String, Void, String> {
        private final InstagramAuthActivity activity;

        TokenTask(InstagramAuthActivity activity) {
            this.activity = activity;
        }

        @Override
        protected String doInBackground(String... codes) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("client_id", CLIENT_ID);
            params.put("client_secret", CLIENT_SECRET);
            params.put("grant_type", "authorization_code");
            params.put("redirect_uri", REDIRECT_URI);
            params.put("code", codes[0]);
            try {
                String json = NetworkHttp.httpPost(ApiUrls.resolve(TOKEN_URL), params);
                return json == null ? null : new JSONObject(json).optString("access_token", null);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String token) {
            if (TextUtils.isEmpty(token)) {
                activity.setResult(2, new Intent());
            } else {
                InstagramShare.setPendingImage(token);
                activity.setResult(Activity.RESULT_OK, new Intent());
            }
            activity.finish();
        }
    }
}
