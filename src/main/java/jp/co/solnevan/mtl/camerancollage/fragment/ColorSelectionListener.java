/*
 * Lets a color page report a tapped index and read the current selection.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

public interface ColorSelectionListener {
    public abstract void onColorSelected(int selectedColorResId);
    public abstract int getSelectedColorId();
}
