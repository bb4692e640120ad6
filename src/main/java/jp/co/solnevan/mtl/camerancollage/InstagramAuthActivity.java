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

import jp.co.solnevan.mtl.camerancollage.network.ApiUrls;
import jp.co.solnevan.mtl.camerancollage.widget.ClickGuard;

@SuppressLint({"SetJavaScriptEnabled"})
public class InstagramAuthActivity
  extends Activity
{
  static final String TAG = InstagramAuthActivity.class.getSimpleName();
  private View container;
  private boolean finished;
  ProgressBar progressBar;
  private WebView webView;
  
  // Guards against finishing twice, since the auth client may call finish() more than once.
  public void finish()
  {
    if (!this.finished)
    {
      super.finish();
      this.finished = true;
    }
  }
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.finished = false;
    this.webView = new WebView(this);
    this.webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    // Cache, history and form data are cleared so no earlier Instagram session is reused.
    this.webView.clearCache(true);
    this.webView.clearHistory();
    this.webView.clearFormData();
    // Every page comes from the network.
    this.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    this.webView.getSettings().setAppCacheEnabled(false);
    this.webView.getSettings().setAppCacheMaxSize(1L);
    this.webView.getSettings().setJavaScriptEnabled(true);
    this.webView.setWebViewClient(new InstagramAuthClient(this));
    this.progressBar = new ProgressBar(getApplicationContext());
    // The spinner sits over the middle of the page.
    this.progressBar.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    // Hidden until the web view client shows it during loading.
    this.progressBar.setVisibility(View.GONE);
    FrameLayout frameLayout = new FrameLayout(getApplicationContext());
    frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    frameLayout.addView(this.webView);
    frameLayout.addView(this.progressBar);
    setContentView(frameLayout);
    this.container = frameLayout;
    // RESULT_CANCELED is set first, so backing out before the redirect reports cancellation.
    setResult(RESULT_CANCELED, new Intent());
    this.webView.loadUrl(ApiUrls.resolve("https://api.instagram.com/oauth/authorize/?client_id=YOUR_INSTAGRAM_CLIENT_ID&redirect_uri=http://auth-callback.example/?&response_type=code&display=touch&scope=relationships"));
  }
  
  protected void onDestroy()
  {
    super.onDestroy();
    ClickGuard.release(this.container);
    this.container = null;
    // The WebView is cleared before destroy(), since it cannot be used afterwards.
    this.webView.clearCache(true);
    this.webView.clearHistory();
    this.webView.clearFormData();
    this.webView.destroy();
    this.webView = null;
    // CookieSyncManager must exist before CookieManager is used on older platform versions;
    // removing cookies logs the session out.
    CookieSyncManager.createInstance(getApplicationContext());
    CookieManager.getInstance().removeAllCookie();
    System.gc();
  }
}
