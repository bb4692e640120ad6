/*
 * FollowShare whose type is always TWITTER_FOLLOW; only the content varies.
 */
package jp.co.solnevan.mtl.camerancollage.model;

public class TwitterFollowShare extends FollowShare {
    public TwitterFollowShare(FollowContent content) {
        super(ActionType.TWITTER_FOLLOW, content);
    }
}
