package jp.co.solnevan.mtl.camerancollage.fragment;

/**
 * One row of the photo source list: type 1 gallery, 2 Facebook, 3 other apps, 10 album folder.
 */
public class PhotoSourceItem {

    private final int type;
    private final int iconResId;
    private final String name;
    private final String path;

    public PhotoSourceItem(int type, int iconResId, String name, String path) {
        this.type = type;
        this.iconResId = iconResId;
        this.name = name;
        this.path = path;
    }

    public int getType() {
        return type;
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
