/*
 * Intercepts the JavaScript alert that AuthPageWebViewClient fires with the sign-in page's body
 * HTML. It takes the text wrapped in <code> tags as the OAuth verifier and starts AccessTokenTask
 * with it. Every alert is cancelled and reported as handled, so no dialog is shown.
 */
package jp.co.solnevan.mtl.camerancollage;

import android.content.Intent;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.solnevan.mtl.camerancollage.share.TwitterShare;

class OAuthVerifierChromeClient extends WebChromeClient {
    final TwitterAuthActivity activity;

    OAuthVerifierChromeClient(final TwitterAuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onJsAlert(final WebView view, final String url, final String message, final JsResult result) {
        // The ".+" match stays within one line; example: a body containing "<code>4711</code>"
        // yields the verifier "4711" once the tags are stripped.
        final Pattern p = Pattern.compile("<code>(.+)</code>");
        final Matcher m = p.matcher(message);

        if (m.find()) {
            try {
                final String tmp = m.group();
                final String verifier = tmp.replace("<code>", "").replace("</code>", "");

                // Access Token取得
                new AccessTokenTask(activity, verifier).execute(new Void[0]);
            } catch (Exception e) {
                // Access Token取得の開始に失敗
                TwitterShare.clearTokens();
                // If starting the task throws, stored tokens are cleared and the activity closes
                // with result code 2, the same code AccessTokenTask uses when no token comes back.
                activity.setResult(2, new Intent());
                activity.finish();
            }
        }
        // Without a match, the alert is only dismissed and sign-in stays on the page.
        result.cancel();
        return true;
    }
}
