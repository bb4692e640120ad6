/*
 * Names the action kinds a ShareMethod subclass passes to its constructor.
 */
package jp.co.solnevan.mtl.camerancollage.model;

public enum ActionType
{
    NONE,
    REVIEW,
    APP2APP,
    TWITTER_FOLLOW,
    INSTAGRAM_FOLLOW,
    LINK;
}
