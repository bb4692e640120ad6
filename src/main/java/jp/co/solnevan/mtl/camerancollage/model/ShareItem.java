/*
 * Mutable bean for one share entry: display text, image and link URLs, integer arrays, flags, the
 * ShareMethod target and an optional Action. Getters and setters store and return values as given,
 * with no validation or copying. Arrays passed in therefore stay shared with the caller.
 */
package jp.co.solnevan.mtl.camerancollage.model;

import java.io.Serializable;

public class ShareItem implements Serializable {
    private String title;
    /**
     * shareTarget starts as a new NoneAction rather than null, so getShareTarget returns non-null
     * until a caller sets null.
     */
    private ShareMethod shareTarget = new NoneAction();
    /**
     * action has no default and stays null until setAction is called, so
     * NormalAction.extractContent and WebViewAction.extractContent return null for such an item.
     */
    private Action action;
    /**
     * timestamp and status stay 0 until set.
     */
    private long timestamp;
    private int status;
    private String imageUrl;
    /**
     * The five int arrays default to null and have no length checks, so code reading them must
     * handle null.
     */
    private int[] layoutIds;
    private int[] offsets;
    private int[] colors;
    private int[] sizes;
    private int[] ratios;
    private String description;
    private String thumbnailUrl;
    private String linkUrl;
    /**
     * The three flags default to false, so a new item is disabled, hidden and unselected until
     * they are set.
     */
    private boolean enabled;
    private boolean visible;
    private boolean selected;
    private String message;
    private String label;
    private AssetKind extraInfo;
    private String caption;
    private String shareText;
    private String text;
    private String packageName;
    private String appName;

    /**
     * The no-argument constructor leaves every field at its default except shareTarget.
     */
    public ShareItem() {
    }

    public String getTitle() {
        return title;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setExtraInfo(AssetKind extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public void setShareTarget(ShareMethod shareTarget) {
        // Passing null replaces the NoneAction default, after which getShareTarget returns null.
        this.shareTarget = shareTarget;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * The array is stored by reference, so later changes by the caller show through getLayoutIds.
     */
    public void setLayoutIds(int[] layoutIds) {
        this.layoutIds = layoutIds;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setOffsets(int[] offsets) {
        this.offsets = offsets;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setSizes(int[] sizes) {
        this.sizes = sizes;
    }

    public int getStatus() {
        return status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRatios(int[] ratios) {
        this.ratios = ratios;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getMessage() {
        return message;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    public Action getAction() {
        return action;
    }

    public void setText(String text) {
        this.text = text;
    }

    public ShareMethod getShareTarget() {
        return shareTarget;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public AssetKind getExtraInfo() {
        return extraInfo;
    }

    public String getLabel() {
        return label;
    }

    public String getCaption() {
        return caption;
    }

    public int[] getLayoutIds() {
        // Returns the stored array itself, so changes made through it alter this item.
        return layoutIds;
    }

    public String getShareText() {
        return shareText;
    }

    public int[] getOffsets() {
        return offsets;
    }

    public String getText() {
        return text;
    }

    public int[] getColors() {
        return colors;
    }

    public String getPackageName() {
        return packageName;
    }

    public int[] getSizes() {
        return sizes;
    }

    public String getAppName() {
        return appName;
    }

    public int[] getRatios() {
        return ratios;
    }
}
