package jp.co.solnevan.mtl.camerancollage.share;

import android.graphics.drawable.Drawable;

/**
 * One mail app offered by the mail chooser: its type code (1 Gmail, 2 other, 10/20/30 carrier
 * mail) and launcher icon. The chooser draws its own label per type, so the label is not kept.
 */
public class ShareTarget {
    private final int type;
    private final Drawable icon;

    public ShareTarget(int type, String label, Drawable icon) {
        this.type = type;
        this.icon = icon;
    }

    public int getType() {
        return type;
    }

    public Drawable getIcon() {
        return icon;
    }
}
