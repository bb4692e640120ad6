/*
 * Keeps link navigation within the description page's host and sends every other link to an
 * external app via ACTION_VIEW.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class PresentWebViewClient extends WebViewClient {
    private final String hostName;
    final PresentWebSection section;

    PresentWebViewClient(PresentWebSection section, String hostName) {
        super();
        this.section = section;
        this.hostName = hostName;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        // Returning false lets the WebView load a same-host link itself; a null host never
        // matches.
        if (host != null && host.equals(hostName)) {
            return false;
        } else {
            // Links leaving the page's host are handed to an external app
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                section.fragment.startActivity(intent);
            } catch (Exception e) {
            }
            // True even when no app opened the link, so the WebView never navigates away.
            return true;
        }
    }
}
