/*
 * ShareMethod of type APP2APP that carries an App2AppContent.
 */
package jp.co.solnevan.mtl.camerancollage.model;

public class App2AppShare extends ShareMethod {
    private App2AppContent content;

    public App2AppShare(App2AppContent content) {
        super(ActionType.APP2APP);
        this.content = content;
    }

    public static App2AppContent extractContent(ShareMethod shareMethod) {
        // Returns null for null or for any other ShareMethod subclass, so callers can test and
        // unwrap in one call.
        if (shareMethod == null || !(shareMethod instanceof App2AppShare)) {
            return null;
        }
        return ((App2AppShare) shareMethod).getContent();
    }

    public App2AppContent getContent() {
        return content;
    }
}
