package jp.co.solnevan.mtl.camerancollage.fragment;

/**
 * Receives the share screen's button and row taps; implemented by the hosting activity.
 */
public interface ShareTargetListener {
    void onShareOk();

    void onFacebookSelected();

    void onTwitterSelected();

    void onGallerySelected();

    void onMailSelected();

    void onLineSelected();

    void onInstagramSelected();

    void onOtherSelected();
}
