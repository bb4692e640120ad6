/*
 * ShareMethod that carries FollowContent, with its type chosen by subclasses such as the Instagram
 * and Twitter follow shares.
 */
package jp.co.solnevan.mtl.camerancollage.model;

public class FollowShare extends ShareMethod {
    private FollowContent content;

    public FollowShare(ActionType type, FollowContent content) {
        super(type);
        this.content = content;
    }

    public static FollowContent extractContent(ShareMethod shareMethod) {
        // Null is returned for null or for a ShareMethod that is not a FollowShare.
        if (shareMethod == null || !(shareMethod instanceof FollowShare)) {
            return null;
        }
        return ((FollowShare) shareMethod).getContent();
    }

    public FollowContent getContent() {
        return content;
    }
}
