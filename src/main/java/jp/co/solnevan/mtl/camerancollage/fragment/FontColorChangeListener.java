/*
 * Told after a new font color has been applied to the text object.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

public interface FontColorChangeListener {
    public abstract void onFontColorChanged();
}
