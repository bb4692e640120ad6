/*
 * FollowShare whose type is always INSTAGRAM_FOLLOW; only the content varies.
 */
package jp.co.solnevan.mtl.camerancollage.model;

public class InstagramFollowShare extends FollowShare {
    public InstagramFollowShare(FollowContent content) {
        super(ActionType.INSTAGRAM_FOLLOW, content);
    }
}
