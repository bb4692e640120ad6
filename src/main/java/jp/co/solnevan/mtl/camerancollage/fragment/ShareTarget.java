/*
 * Holds one share row: id is what the adapter's click handler switches on, the two resource ids
 * give the icon and the label, and checkState becomes the checkmark's image level.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

public class ShareTarget {

    final ShareTargetAdapter owner;
    int id;
    int iconResId;
    int labelResId;
    int checkState;

    public ShareTarget(ShareTargetAdapter owner, int id, int iconResId, int labelResId, int checkState) {
        this.owner = owner;
        this.id = id;
        this.iconResId = iconResId;
        this.labelResId = labelResId;
        this.checkState = checkState;
    }

}
