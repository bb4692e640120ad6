/*
 * Activity-side callbacks through which the picker panel reports edits and asks whether a shape or
 * template switch is allowed.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

public interface CollageEditHost {
    public void onBgChanged(long bgUnitId);
    public void onSquareChanged(boolean is_square);
    public void onTemplateChanged(long unitId);
    public boolean canSwitchSquare(boolean is_square);
    public boolean canUseTemplate(long unitId);
    public void onFrameWidthUpdated();
}
