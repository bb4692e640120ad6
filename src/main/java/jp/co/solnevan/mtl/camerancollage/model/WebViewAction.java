/*
 * Action of kind WEBVIEW that carries a WebViewContent holding one URL.
 */
package jp.co.solnevan.mtl.camerancollage.model;

public class WebViewAction extends Action {
    private WebViewContent content;

    public WebViewAction(WebViewContent content) {
        super(ActionType2.WEBVIEW);
        this.content = content;
    }

    public static WebViewContent extractContent(Action action) {
        // Null is returned for null or for any other kind of Action.
        if (action == null || !(action instanceof WebViewAction)) {
            return null;
        }
        return ((WebViewAction) action).getContent();
    }

    public WebViewContent getContent() {
        return content;
    }
}
