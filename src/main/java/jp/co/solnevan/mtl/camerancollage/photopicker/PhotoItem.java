/*
 * Plain holder pairing a displayed thumbnail path with the path returned on selection.
 */
package jp.co.solnevan.mtl.camerancollage.photopicker;

public class PhotoItem {
    public String path;
    public String largePath;
}
