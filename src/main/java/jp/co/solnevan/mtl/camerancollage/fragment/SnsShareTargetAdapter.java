/*
 * Supplies ShareFragment's two SNS rows with checkmarks, forwards taps to the activity's
 * ShareTargetListener, and lets the fragment set each row's check state.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.content.Context;

import java.util.ArrayList;

import jp.co.solnevan.mtl.camerancollage.widget.ClickGuard;

import qpmt.afgcx.qbechz.R;

class SnsShareTargetAdapter extends ShareTargetAdapter {

    final ShareFragment fragment;
    /**
     * Filled during the superclass constructor; it has no initializer, because an initializer
     * would run afterwards and clear the list.
     */
    private ArrayList<ShareTarget> targets3;

    public SnsShareTargetAdapter(ShareFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    protected ArrayList<ShareTarget> createTargets() {

        targets3 = new ArrayList<ShareTarget>();
        targets3.add(new ShareTarget(this,
                0,
                R.drawable.img_share_cell_icon_facebook,
                R.string.share_target_facebook,
                0));
        targets3.add(new ShareTarget(this,
                1,
                R.drawable.img_share_cell_icon_twitter,
                R.string.share_target_twitter,
                0));

        return targets3;

    }

    @Override
    protected void onTargetClicked(int id) {

        // A tap is dropped when ClickGuard refuses it or when no listener is available.
        if (!ClickGuard.canClick()) {
            return;
        }

        ShareTargetListener listener = fragment.getShareListener();
        if (listener == null) {
            return;
        }

        switch (id) {
            case 0:
                listener.onFacebookSelected();
                break;
            case 1:
                listener.onTwitterSelected();
                break;
            default:
                break;
        }

    }

    public void setCheckState(int id, int state) {
        // The id is used as the list index. This holds because ids 0 and 1 sit at positions 0 and
        // 1, and any other id throws from ArrayList.get. notifyDataSetChanged then redraws the
        // checkmark at the new level.
        ShareTarget target = targets3.get(id);
        target.checkState = state;
        notifyDataSetChanged();
    }

    @Override
    protected boolean showsCheckmarks() {
        return true;
    }

}
