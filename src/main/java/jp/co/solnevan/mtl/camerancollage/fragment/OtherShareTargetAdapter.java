/*
 * Supplies the five rows of ShareFragment's second share list and turns a tapped row into the
 * matching ShareTargetListener call on the hosting activity. These rows show no checkmark.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.content.Context;

import java.util.ArrayList;

import jp.co.solnevan.mtl.camerancollage.widget.ClickGuard;

import qpmt.afgcx.qbechz.R;

class OtherShareTargetAdapter extends ShareTargetAdapter {

    final ShareFragment fragment;
    /**
     * Filled while the superclass constructor runs; it has no initializer, because an initializer
     * would run afterwards and reset the list.
     */
    private ArrayList<ShareTarget> targets2;

    public OtherShareTargetAdapter(ShareFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    protected ArrayList<ShareTarget> createTargets() {

        targets2 = new ArrayList<ShareTarget>();
        targets2.add(new ShareTarget(this,
                0,
                R.drawable.img_share_cell_icon_gallery,
                R.string.share_target_gallery,
                0));
        targets2.add(new ShareTarget(this,
                1,
                R.drawable.img_share_cell_icon_mail,
                R.string.share_target_mail,
                0));
        targets2.add(new ShareTarget(this,
                2,
                R.drawable.img_share_cell_icon_line,
                R.string.share_target_line,
                0));
        targets2.add(new ShareTarget(this,
                3,
                R.drawable.img_share_cell_icon_instagram,
                R.string.share_target_instagram,
                0));
        // This last row has id 10 but sits at position 4, which is why clicks are dispatched on
        // the id rather than on the position.
        targets2.add(new ShareTarget(this,
                10,
                R.drawable.img_share_cell_icon_other,
                R.string.share_target_other,
                0));

        return targets2;

    }

    @Override
    protected void onTargetClicked(int id) {

        // A tap is dropped when ClickGuard refuses it, and also when the activity does not
        // implement ShareTargetListener.
        if (!ClickGuard.canClick()) {
            return;
        }

        ShareTargetListener listener = fragment.getShareListener();
        if (listener == null) {
            return;
        }

        switch (id) {
            case 0:
                listener.onGallerySelected();
                break;
            case 1:
                listener.onMailSelected();
                break;
            case 2:
                listener.onLineSelected();
                break;
            case 3:
                listener.onInstagramSelected();
                break;
            case 10:
                listener.onOtherSelected();
                break;
            default:
                break;
        }

    }

    @Override
    protected boolean showsCheckmarks() {
        return false;
    }
}
