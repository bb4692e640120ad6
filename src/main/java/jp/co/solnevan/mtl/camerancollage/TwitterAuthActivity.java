/*
 * Hosts the Twitter OAuth sign-in in a full-screen WebView with a centred progress bar. onCreate
 * builds the views and attaches AuthPageWebViewClient and OAuthVerifierChromeClient. It then sets
 * RESULT_CANCELED as the default result, gets the Twitter client and starts TwitterAuthTask. The
 * helper classes read the twitter, progressBar and finished fields directly and end the activity
 * with RESULT_OK or result code 2. onDestroy tears down the WebView and removes all cookies.
 */
package jp.co.solnevan.mtl.camerancollage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import jp.co.solnevan.mtl.camerancollage.share.TwitterShare;
import jp.co.solnevan.mtl.camerancollage.widget.ClickGuard;

import twitter4j.Twitter;
import twitter4j.auth.RequestToken;

@SuppressLint("SetJavaScriptEnabled")
public class TwitterAuthActivity extends Activity {

    static final String TAG = TwitterAuthActivity.class.getSimpleName();

    Twitter twitter;
    RequestToken requestToken;

    WebView webView;
    ProgressBar progressBar;
    /**
     * Set by finish() and read by the timeout thread and the page client to stop further timeout
     * work.
     */
    boolean finished;

    private View mContentView;

    @Override
    public void finish() {
        // The timeout thread, the chrome client and the token task may all call finish; only the
        // first call reaches super.finish().
        if(!finished) {
            super.finish();
            finished = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        finished = false;

        // WebView生成
        webView = new WebView(this);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Caches, history and form data are cleared and caching disabled, so pages from an earlier
        // sign-in are not reused.
        webView.clearCache(true);
        webView.clearHistory();
        webView.clearFormData();
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setAppCacheMaxSize(1);
        // JavaScript is needed because AuthPageWebViewClient injects an alert script to read the
        // verifier.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new OAuthVerifierChromeClient(this));
        webView.setWebViewClient(new AuthPageWebViewClient(this));

        // プログレスバー生成
        progressBar = new ProgressBar(getApplicationContext());
        progressBar.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
        progressBar.setVisibility(View.GONE);

        FrameLayout layout = new FrameLayout(getApplicationContext());
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        layout.addView(webView);
        layout.addView(progressBar);
        setContentView(layout);
        mContentView = layout;

        // A default result, so that leaving without a callback reports cancellation.
        setResult(RESULT_CANCELED, new Intent());

        twitter = TwitterShare.getAuthenticatedTwitter();

        // Started only after twitter is set, the field that AuthPageWebViewClient and
        // AccessTokenTask read.
        new TwitterAuthTask(this).execute(new Void[0]);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        ClickGuard.release(mContentView);
        mContentView = null;

        // WebViewのクリア
        webView.clearCache(true);
        webView.clearHistory();
        webView.clearFormData();
        webView.destroy();
        webView = null;

        // クッキークリア
        CookieSyncManager.createInstance(getApplicationContext());
        // All WebView cookies are removed, so the next sign-in starts without the previous
        // session.
        CookieManager.getInstance().removeAllCookie();

        System.gc();
    }
}
