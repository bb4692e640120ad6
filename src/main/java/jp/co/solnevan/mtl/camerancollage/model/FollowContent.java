/*
 * Plain data holder with public fields for the content of a follow share.
 */
package jp.co.solnevan.mtl.camerancollage.model;

public class FollowContent {
    public String url;
    public String title;
    public String imageUrl;
    public String description;
}
