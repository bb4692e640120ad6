/*
 * Plain data holder for a WEBVIEW action, with a single public URL field.
 */
package jp.co.solnevan.mtl.camerancollage.model;

public class WebViewContent {
    public String url;
}
