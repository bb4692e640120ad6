/*
 * Shows a present's description as a web page: the constructor inflates a container into the
 * fragment's description stub, adds a WebView with 16dp margins, and loads the URL from the
 * present's action with caching off and JavaScript on. A PresentWebViewClient keeps links on that
 * URL's host inside the view. The container stays invisible until setVisible, and release destroys
 * the WebView and drops both references.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import jp.co.solnevan.mtl.camerancollage.model.WebViewAction;
import jp.co.solnevan.mtl.camerancollage.model.WebViewContent;
import jp.co.solnevan.mtl.camerancollage.util.AppUtils;

import qpmt.afgcx.qbechz.R;

class PresentWebSection implements PresentDescView {
    final PresentDetailFragment fragment;
    private WebView webView;
    private ViewGroup container;

    @SuppressLint("SetJavaScriptEnabled")
    public PresentWebSection(PresentDetailFragment fragment) {
        super();
        this.fragment = fragment;

        fragment.descriptionStub.setLayoutResource(R.layout.layout_present_detail_desc_webview);
        container = (ViewGroup) fragment.descriptionStub.inflate();
        // Hidden but still laid out, so the page can load before setVisible(true) shows it.
        container.setVisibility(View.INVISIBLE);

        WebViewContent webViewContent = WebViewAction.extractContent(fragment.present.getAction());
        // Only the host part is kept for link comparison; a URL without a host gives null, and
        // then no link matches it.
        String hostName = Uri.parse(webViewContent.url).getHost();

        webView = new WebView(fragment.getActivity());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        int p = AppUtils.dpToPx(16);
        params.setMargins(p, p, p, p);
        webView.setLayoutParams(params);
        container.addView(webView);
        // Cache cleared and disabled so each opening fetches the page fresh.
        webView.clearCache(true);
        webView.setWebViewClient(new PresentWebViewClient(this, hostName));
        WebSettings webSettings = webView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAppCacheEnabled(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webView.loadUrl(webViewContent.url);
    }

    /**
     * setVisible must not be called after this, since container is then null.
     */
    @Override
    public void release() {
        webView.clearCache(true);
        webView.clearHistory();
        webView.clearFormData();
        webView.destroy();
        webView = null;
        container = null;
    }

    @Override
    public void setVisible(boolean isVisible) {
        // False gives GONE rather than INVISIBLE, so the container's space is freed.
        container.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }
}
