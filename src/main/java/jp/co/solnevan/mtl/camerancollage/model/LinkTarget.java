/*
 * Holder of public fields that describe a link destination.
 */
package jp.co.solnevan.mtl.camerancollage.model;

public class LinkTarget
{
    public String title;
    public String description;
    public String url;
    public String iconUrl;
    public String appId;

}
