package jp.co.solnevan.mtl.camerancollage.fragment;

/**
 * Actions of the collage editor's footer menu, implemented by the hosting activity.
 */
public interface FooterMenuCallback {
    public void onAddPhoto();

    public void onAddText();

    public void onAddDate();

    public void onAddStamp();

    public void onAddLayout();

    public void onOpenMenu();

    public void onOpenMenuBlank();
}
