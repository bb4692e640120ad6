/*
 * Callbacks a layout picker sends its parent: frame width, layout choice and shape switches.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

public interface LayoutPickerListener {
    public void onFrameWidthChanged(float width);
    public void onLayoutSelected(String layoutId);
    public void onSquareSelected();
    public void onRectSelected();
}
