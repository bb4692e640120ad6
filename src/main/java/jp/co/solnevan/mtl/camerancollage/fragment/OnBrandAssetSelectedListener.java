package jp.co.solnevan.mtl.camerancollage.fragment;

import jp.co.solnevan.mtl.camerancollage.model.ContentAsset;

/**
 * Interface definition for callback activities
 */
public interface OnBrandAssetSelectedListener {
    /**
     * Called when the user selects a brand asset
     *
     * @param asset The brand asset selected
     */
    public void onBrandAssetSelected(ContentAsset asset);
}
