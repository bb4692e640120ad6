/*
 * Drives the Twitter or Instagram follow present method: the constructor inflates the follow
 * button, bind shows it while the present is offered, and the button's dialog leads to
 * authenticateTwitter or authenticateInstagram, which hand the account to the share helpers with a
 * listener tied to this section. When a login screen is needed, its result comes back through
 * onActivityResult, which retries the follow. The persisted status here is 1 on first show, 21 on
 * first follow tap, and moves from 31 or 32 to 41 or 42 on download complete.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import jp.co.solnevan.mtl.camerancollage.brand.PresentStore;
import jp.co.solnevan.mtl.camerancollage.model.ActionType;
import jp.co.solnevan.mtl.camerancollage.model.FollowContent;
import jp.co.solnevan.mtl.camerancollage.model.FollowShare;
import jp.co.solnevan.mtl.camerancollage.model.PresentInfo;
import jp.co.solnevan.mtl.camerancollage.share.InstagramShare;
import jp.co.solnevan.mtl.camerancollage.share.TwitterShare;
import jp.co.solnevan.mtl.camerancollage.util.GaEventSender;

import qpmt.afgcx.qbechz.R;

import twitter4j.Twitter;

class FollowSection implements PresentMethodSection {
    final PresentDetailFragment fragment;
    /**
     * description holds the account to follow, url the name shown in the texts and dialog title,
     * imageUrl the dialog image, and title the event key suffix.
     */
    FollowContent info;
    /**
     * Prefixed "twitter_follow_" or "instagram_follow_" by share type, e.g. "twitter_follow_Foo".
     */
    String trackingKey;
    View view;

    public FollowSection(PresentDetailFragment fragment) {
        super();
        this.fragment = fragment;

        boolean isTwitter = fragment.present.getShareTarget().getType() == ActionType.TWITTER_FOLLOW;
        info = FollowShare.extractContent(fragment.present.getShareTarget());
        trackingKey = (isTwitter ? "twitter_follow_" : "instagram_follow_") + info.title;

        fragment.topButtonStub.setLayoutResource(R.layout.layout_present_detail_follow);
        view = fragment.topButtonStub.inflate();
        view.findViewById(R.id.btn_present_method_follow).setOnClickListener(
                new FollowButtonClickListener(this, isTwitter));
    }

    /**
     * Follows the account in info.description with the Twitter instance from TwitterShare; the
     * listener gets this section back.
     */
    final void authenticateTwitter() {
        Twitter twitter = TwitterShare.getAuthenticatedTwitter();
        TwitterShare.followUser(fragment.getActivity(), twitter, info.description,
                new TwitterFollowListener(this));
    }


    final void authenticateInstagram() {
        InstagramShare.followUser(fragment.getActivity(), info.description,
                new InstagramFollowListener(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 999: Twitter login result, 998: Instagram login result
        switch (requestCode) {
        case 999:
            // Only RESULT_OK and 2 are acted on: OK retries the follow, 2 shows a download error
            // and counts it; any other code, such as a cancel, does nothing.
            switch (resultCode) {
            case Activity.RESULT_OK:
                authenticateTwitter();
                break;
            case 2:
                fragment.showDownloadError(false);
                GaEventSender.sendEvent(trackingKey, "follow_error_count", "", null);
                break;
            }
            break;
        case 998:
            switch (resultCode) {
            case Activity.RESULT_OK:
                authenticateInstagram();
                break;
            case 2:
                fragment.showDownloadError(false);
                GaEventSender.sendEvent(trackingKey, "follow_error_count", "", null);
                break;
            }
            break;
        }
    }

    @Override
    public boolean bind() {
        // Returns false while the present is offered and true once it is not visible, in which
        // case the button is hidden.
        if (fragment.present.isVisible()) {
            PresentStore store = new PresentStore(fragment.getActivity().getApplicationContext());
            PresentInfo presentInfo = store.getPresentByKey(fragment.present.getTitle());
            // First show only moves the status to 1 with an event; later binds leave it alone.
            if (presentInfo.getStatus() < 1) {
                GaEventSender.sendEvent(trackingKey, "(1) show_presentpage", "", null);
                presentInfo.setStatus(1);
                store.save(presentInfo);
            }

            view.setVisibility(View.VISIBLE);
            TextView summaryTextView = (TextView) view.findViewById(R.id.txt_present_method_follow);
            summaryTextView.setText(fragment.getString(R.string.present_method_follow_desc,
                    info.url));
            return false;
        } else {
            view.setVisibility(View.GONE);
            return true;
        }
    }

    /**
     * No step is recorded when download is pressed for this method.
     */
    @Override
    public void onDownloadPressed() {
    }

    /**
     * The status is saved back even when it is below 41 but neither 31 nor 32, which leaves it
     * unchanged; 41 or above skips the save.
     */
    @Override
    public void onDownloadComplete() {
        PresentStore store = new PresentStore(fragment.getActivity().getApplicationContext());
        PresentInfo presentInfo = store.getPresentByKey(fragment.present.getTitle());
        // 31 (already following) becomes 41 and 32 (new follow) becomes 42; other values are left
        // alone.
        if (presentInfo.getStatus() < 41) {
            switch (presentInfo.getStatus()) {
            case 31:
                presentInfo.setStatus(41);
                GaEventSender.sendEvent(trackingKey, "(4) download_complete", "already_following",
                        null);
                break;
            case 32:
                presentInfo.setStatus(42);
                GaEventSender.sendEvent(trackingKey, "(4) download_complete", "new_following",
                        null);
                break;
            }
            store.save(presentInfo);
        }
    }
}
