package jp.co.solnevan.mtl.camerancollage;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.view.animation.AnimationUtils;

import java.util.List;

import jp.co.solnevan.mtl.camerancollage.loader.CampaignLoader;
import jp.co.solnevan.mtl.camerancollage.model.ShareItem;

import qpmt.afgcx.qbechz.R;

/**
 * Loader 5: reads the present list and shows the footer's new-present badge while any present is
 * still unseen.
 */
class MainListLoaderCallbacks implements LoaderManager.LoaderCallbacks<List<ShareItem>> {
    final MainActivity activity;

    MainListLoaderCallbacks(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public Loader<List<ShareItem>> onCreateLoader(int id, Bundle args) {
        return new CampaignLoader(activity.getApplicationContext());
    }

    @Override
    public void onLoadFinished(Loader<List<ShareItem>> loader, List<ShareItem> presents) {
        // A failed fetch leaves the badge as it was.
        if (presents == null) {
            return;
        }
        boolean unread = false;
        for (ShareItem present : presents) {
            // Enabled marks a present not yet seen.
            if (present.isEnabled()) {
                unread = true;
                break;
            }
        }
        activity.hasUnread = unread;
        activity.newPresentIcon.clearAnimation();
        if (unread && !activity.footerHidden) {
            activity.newPresentIcon.setVisibility(View.VISIBLE);
            activity.newPresentIcon.startAnimation(AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.new_present));
        } else {
            activity.newPresentIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoaderReset(Loader<List<ShareItem>> loader) {
    }
}
