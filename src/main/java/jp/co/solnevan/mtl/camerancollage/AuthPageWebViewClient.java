/*
 * Tracks page loads in the Twitter sign-in WebView. onPageStarted shows the progress bar, raises
 * the loading flag and starts a PageTimeoutRunnable thread that polls that flag. onPageFinished
 * lowers the flag and hides the bar. On the authorization URL page it also injects a script that
 * alerts the page body, so OAuthVerifierChromeClient can read it.
 */
package jp.co.solnevan.mtl.camerancollage;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class AuthPageWebViewClient extends WebViewClient {
    final TwitterAuthActivity activity;
    /**
     * Written here on the UI thread and read by PageTimeoutRunnable on its own thread; if it is
     * still true when that thread stops waiting, the activity is finished.
     */
    boolean loading;

    AuthPageWebViewClient(final TwitterAuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(final WebView view,final String url) {
        loading = false;
        activity.progressBar.setVisibility(View.GONE);
        // ページ解析のスクリプト実行
        if (url.equals(activity.twitter.getConfiguration().getOAuthAuthorizationURL())) {
            // The alert text is the body HTML, which OAuthVerifierChromeClient.onJsAlert searches
            // for the verifier.
            view.loadUrl("javascript:alert(document.body.innerHTML);");
        }

        // キャッシュ削除
        view.clearCache(true);
    }

    @Override
    public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        activity.progressBar.setVisibility(View.VISIBLE);
        loading = true;

        // Once the activity has finished, page starts no longer spawn timeout threads.
        if(!activity.finished) {
            // タイムアウト検知スレッドの開始
            new Thread(new PageTimeoutRunnable(this)).start();
        }
    }

}
