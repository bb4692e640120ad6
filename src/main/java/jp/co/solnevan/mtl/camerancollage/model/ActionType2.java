/*
 * Kinds of Action: NORMAL for NormalAction and WEBVIEW for WebViewAction.
 */
package jp.co.solnevan.mtl.camerancollage.model;

public enum ActionType2 {
    NORMAL, WEBVIEW,
}
