/*
 * Implemented by the hosting activity to act on the three photo menu buttons.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

public interface PhotoMenuListener {
    public abstract void onPhotoEdit();
    public abstract void onPhotoCut();
    public abstract void onPhotoToBg();
}
