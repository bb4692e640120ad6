/*
 * Shows the detail screen for one present. The item comes either from setPresent or, given a key,
 * from a loader. Binding fills the thumbnail, texts and "new" badge, marks the item seen in
 * PresentStore, and picks an action section and a description section from the share target and
 * action types. The action section's bind result decides which download button shows. A started
 * download adds a BrandLoadingFragment that reports back through onComplete, onFailed or
 * onCancelled. Views from onCreateView must exist before bindPresent or updateButtons runs. The
 * nested link section keeps a stored status that only rises, so each analytics step is sent once.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.solnevan.mtl.camerancollage.CameranCollage;
import jp.co.solnevan.mtl.camerancollage.brand.PresentStore;
import jp.co.solnevan.mtl.camerancollage.loader.BitmapLoadTask;
import jp.co.solnevan.mtl.camerancollage.loader.CampaignLoader;
import jp.co.solnevan.mtl.camerancollage.model.ActionType;
import jp.co.solnevan.mtl.camerancollage.model.LinkAction;
import jp.co.solnevan.mtl.camerancollage.model.LinkTarget;
import jp.co.solnevan.mtl.camerancollage.model.PresentInfo;
import jp.co.solnevan.mtl.camerancollage.model.ShareItem;
import jp.co.solnevan.mtl.camerancollage.device2.StoragePaths;
import jp.co.solnevan.mtl.camerancollage.util.GaEventSender;
import jp.co.solnevan.mtl.camerancollage.util.MixpanelTracker;
import jp.co.solnevan.mtl.camerancollage.util.NoOpLogger;
import jp.co.solnevan.mtl.camerancollage.widget.ClickGuard;

import qpmt.afgcx.qbechz.R;

/**
 * Also the loader callback for the single-item campaign list and the LoadingCallback that the
 * download fragment reports to.
 */
public class PresentDetailFragment extends Fragment implements
        LoaderManager.LoaderCallbacks<List<ShareItem>>, LoadingCallback {

    ViewGroup rootView;
    /**
     * Action sections fill these stubs with their own layouts; a ViewStub inflates only once, so
     * one section per fragment view can use them.
     */
    ViewStub topButtonStub;
    ViewStub bottomButtonStub;

    ViewStub descriptionStub;
    /**
     * Set in bindPresent from the share target type; stays null for types with no case there,
     * which updateButtons handles separately.
     */
    PresentMethodSection actionHandler;
    /**
     * Set in bindPresent from the action type; released and cleared in onDestroy.
     */
    PresentDescView methodHandler;

    /**
     * Null until setPresent or the loader supplies it; updateButtons and the callbacks check it,
     * bindPresent assumes it.
     */
    ShareItem present;

    private View lockView;
    private View topRightView;

    private View downloadButton;
    private View downloadDoneButton;

    /**
     * True from the start of a RESOURCE download until onComplete or dismissDownload resets it.
     */
    private boolean downloading;

    public static final String TAG = PresentDetailFragment.class.getSimpleName();

    /**
     * The key stored under "keyStr" is read in onCreateView, both for tracking and to start the
     * loader when no item was set.
     */
    public static PresentDetailFragment newInstance(String keyStr) {

        final Bundle bandle = new Bundle();
        bandle.putString("keyStr", keyStr);

        final PresentDetailFragment f = new PresentDetailFragment();
        f.setArguments(bandle);
        return f;
    }

    /**
     * Skipped when detached, since the dialog builder needs the activity as context.
     */
    void showMessage(int resId) {
        if (getActivity() != null) {
            new AlertDialog.Builder(getActivity()).setMessage(resId)
                    .setPositiveButton(R.string.ok, null).create().show();
        }
    }

    /**
     * Shared by onFailed (false) and onCancelled (true). While the item and fragment managers
     * remain, it removes the loading fragment found by its tag and shows the error. Otherwise the
     * result has nowhere to show, so the host activity is finished.
     */
    private void dismissDownload(boolean cancelled) {
        downloading = false;
        if (present != null && getFragmentManager() != null && getChildFragmentManager() != null) {
            final Fragment f = getFragmentManager()
                    .findFragmentByTag(BrandLoadingFragment.TAG);
            if (f != null) {
                getFragmentManager().beginTransaction().remove(f).commitAllowingStateLoss();
            }
            showDownloadError(cancelled);
        } else {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    /**
     * Example: a failed download shows the error text, a newline and the retry hint; a cancelled
     * one shows only the error text.
     */
    final void showDownloadError(boolean cancelled) {
        if (getActivity() != null) {
            StringBuilder sb = new StringBuilder(getString(R.string.download_error));
            if (!cancelled) {
                sb.append("\n");
                sb.append(getString(R.string.download_error_retry));
            }
            new AlertDialog.Builder(getActivity()).setMessage(sb.toString()).setPositiveButton(R.string.ok,
                    null).create().show();
        }
    }

    /**
     * complex holds whether download buttons may show. With no action section it is true only for
     * a NONE target; otherwise the section's bind decides, also updating its own views. When true,
     * exactly one of the two buttons shows, chosen by isSelected; when false both are hidden. The
     * lock icon follows isVisible either way.
     */
    @SuppressLint("SetJavaScriptEnabled")
    final void updateButtons() {
        if (present != null) {
            boolean complex = false;
            if (actionHandler == null) {
                if (present.getShareTarget().getType() == ActionType.NONE) {
                    complex = true;
                }
            } else {
                complex = actionHandler.bind();
            }

            if (complex) {
                downloadButton.findViewById(R.id.btn_present_download)
                        .setVisibility(present.isSelected() ? View.GONE : View.VISIBLE);

                downloadDoneButton.findViewById(R.id.btn_present_download_done)
                        .setVisibility(present.isSelected() ? View.VISIBLE : View.GONE);
            } else {
                downloadButton.findViewById(R.id.btn_present_download).setVisibility(View.GONE);
                downloadDoneButton.findViewById(R.id.btn_present_download_done)
                        .setVisibility(View.GONE);
            }
            lockView.setVisibility(present.isVisible() ? View.VISIBLE : View.GONE);
        }

    }

    /**
     * Needs rootView and present set. Runs from onCreateView when the item was given up front, or
     * from onPresentLoaded on first delivery. The sections built at the end inflate the stubs in
     * their constructors, so running this twice on one view would reuse spent stubs.
     */
    private void bindPresent() {

        ImageView imageView;

        imageView = (ImageView) rootView.findViewById(R.id.img_present_thumb);

        // The thumbnail is cached under "present" with a name made from the title plus
        // "_icon.png", so items with equal titles share one cache file.
        new BitmapLoadTask(imageView, present.getLinkUrl(), StoragePaths.getCacheDirPath(
                "present", present.getTitle() + "_icon.png")).execute();

        ((TextView) rootView.findViewById(R.id.txt_company)).setText(present.getMessage());
        ((TextView) rootView.findViewById(R.id.txt_brand_name)).setText(present.getImageUrl());

        // The badge reads isEnabled before the seen-marking below clears it, so it still shows on
        // the first visit.
        rootView.findViewById(R.id.img_present_new).setVisibility(
                present.isEnabled() ? View.VISIBLE : View.GONE);

        // mark as seen and cancel enablement
        PresentStore store = new PresentStore(getActivity().getApplicationContext());
        PresentInfo info = store.getPresentByKey(present.getTitle());
        // Only the first visit saves; later visits find the item seen and leave the store alone.
        if (!info.isSeen()) {
            info.setSeen(true);
            present.setEnabled(false);
            store.save(info);
        }

        // Target types with no case here, such as NONE, leave actionHandler as it was, null on a
        // fresh fragment.
        switch (present.getShareTarget().getType()) {
        case REVIEW:
            actionHandler = new ReviewSection(this);
            break;
        case APP2APP:
            actionHandler = new App2AppSection(this);
            break;
        case LINK:
            actionHandler = new PresentMethodLink(this);
            break;
        case TWITTER_FOLLOW:
        case INSTAGRAM_FOLLOW:
            actionHandler = new FollowSection(this);
            break;
        }

        // Action types with no case leave methodHandler unset; onPresentLoaded and pauseMethod
        // then skip it.
        switch (present.getAction().getActionType()) {
        case WEBVIEW:
            methodHandler = new PresentWebSection(this);
            break;
        case NORMAL:
            methodHandler = new PresentDescNormalController(this);
            break;
        }

    }

    /**
     * Only RESOURCE starts a download, adding BrandLoadingFragment into fragment_downloading under
     * its tag; dismissDownload and onComplete later find it by that tag to remove it. The
     * analytics event with the title is sent for every extra-info type.
     */
    final void startDownload() {
        switch (present.getExtraInfo()) {
        case RESOURCE:
            downloading = true;
            BrandLoadingFragment f = BrandLoadingFragment
                    .newInstance(present, this);
            getFragmentManager().beginTransaction().add(R.id.fragment_downloading, f,
                    BrandLoadingFragment.TAG).commitAllowingStateLoss();
            break;
        default:
            break;
        }

        EasyTracker.a().a(getActivity().getApplicationContext());
        GaEventSender.sendEvent("present", "dl_present", present.getTitle(), null);
    }

    /**
     * Order matters: the selected flag and stored downloaded flag are set before the section hears
     * onDownloadComplete and before updateButtons, so the done button replaces the download
     * button. The single-button dialog then goes through the child manager;
     * commitAllowingStateLoss lets these transactions run even after state was saved.
     */
    @Override
    public void onComplete() {

        downloading = false;

        if (present != null && getFragmentManager() != null && getChildFragmentManager() != null) {

            final Fragment f = getFragmentManager()
                    .findFragmentByTag(BrandLoadingFragment.TAG);
            if (f != null) {
                getFragmentManager().beginTransaction().remove(f).commitAllowingStateLoss();
            }

            present.setSelected(true);

            PresentStore store = new PresentStore(getActivity().getApplicationContext());
            PresentInfo info = store.getPresentByKey(present.getTitle());

            info.setDownloaded(true);

            store.save(info);

            if (actionHandler != null) {
                actionHandler.onDownloadComplete();
            }

            updateButtons();

            final AlertDialogFragment dialogFragment = AlertDialogFragment.newInstance(AlertDialogFragment.DIALOG_TYPE_POSITIVE_SINGLE, 0,
                    getString(R.string.downloaded), getString(R.string.ok), null);

            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.add(dialogFragment, AlertDialogFragment.TAG);
            ft.commitAllowingStateLoss();
        } else {
            // Same fallback as dismissDownload: with no item or managers the screen is closed.
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The top-right view slides in 400 ms after view creation, apart from the whole-fragment
        // animation chosen in onCreateAnimation.
        final Animation rightIn = AnimationUtils.loadAnimation(getActivity(), R.anim.right_in);

        rightIn.setStartOffset(400);
        topRightView.startAnimation(rightIn);

    }

    /**
     * Accepts only a list of exactly one non-null item; a null, empty or longer list posts a
     * BackPressRunnable after 100 ms. The item binds only the first time, so later deliveries just
     * refresh the buttons and leave the already inflated stubs alone.
     */
    public void onPresentLoaded(Loader<List<ShareItem>> loader, List<ShareItem> list) {

        if (list != null && list.size() == 1 && list.get(0) != null) {
            if (present == null) {
                present = list.get(0);
                bindPresent();
                if (methodHandler != null) {
                    methodHandler.setVisible(true);
                }
            }
            updateButtons();
        } else {
            new Handler().postDelayed(new BackPressRunnable(this), 100);
        }

    }

    /**
     * Must be called before onCreateView for the view to bind directly and skip the loader.
     */
    public void setPresent(ShareItem item) {
        present = item;
    };

    @Override
    public void onFailed() {
        dismissDownload(false);
    }

    @Override
    public void onCancelled() {
        dismissDownload(true);
    }

    public boolean isDownloading() {
        return downloading;
    }

    /**
     * Hides the description section if one was chosen; onPresentLoaded shows it again only on the
     * first bind.
     */
    public void pauseMethod() {
        if (methodHandler != null) {
            methodHandler.setVisible(false);
        }

    }

    /**
     * Results go only to the action section and are dropped when there is none; super is not
     * called.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (actionHandler != null) {
            actionHandler.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Opening uses right_in with PresentDetailAnimationListener attached, closing uses right_out,
     * and other transits get the default.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {

        if (transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN) {

            Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.right_in);
            anim.setAnimationListener(new PresentDetailAnimationListener(this));
            return anim;

        } else if (transit == FragmentTransaction.TRANSIT_FRAGMENT_CLOSE) {
            Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.right_out);
            return anim;
        } else {
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
    }

    @Override
    public Loader<List<ShareItem>> onCreateLoader(int id, Bundle arg1) {
        // Only id 6, the id restartLoader uses in onCreateView, yields a CampaignLoader built from
        // "target_key_str" in the args bundle.
        if (id == 6) {
            return new CampaignLoader(getActivity().getApplicationContext(), arg1
                    .getString("target_key_str"));
        }
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        String keyStr = null;
        Bundle args = getArguments();
        if (args != null) {
            keyStr = args.getString("keyStr");
        }

        Map<String, String> props = new HashMap<String, String>();
        // The tracked name falls back to "unknown" when the key is null or empty.
        props.put("collage_present_name", TextUtils.isEmpty(keyStr) ? "unknown" : keyStr);
        MixpanelTracker.getInstance().track("active_screen_present_detail", props);

        rootView = (ViewGroup) inflater
                .inflate(R.layout.fragment_present_detail, container, false);

        lockView = rootView.findViewById(R.id.img_present_lock);
        topRightView = rootView.findViewById(R.id.ivy_top_right);

        topButtonStub = (ViewStub) rootView.findViewById(R.id.stub_present_content_button_info_top);
        bottomButtonStub = (ViewStub) rootView
                .findViewById(R.id.stub_present_content_button_info_bottom);

        descriptionStub = (ViewStub) rootView.findViewById(R.id.stub_present_content_description);

        downloadDoneButton = rootView
                .findViewById(R.id.btn_present_download_done);

        downloadButton = rootView.findViewById(R.id.btn_present_download);
        // findViewById on a view also matches the view itself, so this finds the button whether
        // the id sits on it or on a child.
        downloadButton.findViewById(R.id.btn_present_download).setOnClickListener(
                new PresentDetailClickListener(this));

        // With neither an item nor a key, nothing is bound or loaded; updateButtons then does
        // nothing, as present stays null.
        if (present != null) {
            bindPresent();
        } else {
            if (!TextUtils.isEmpty(keyStr)) {
                Bundle bundle = new Bundle();
                bundle.putString("target_key_str", keyStr);
                // restartLoader drops any earlier loader with id 6, so the key passed now is the
                // one loaded.
                getLoaderManager().restartLoader(6, bundle, this);
            }
        }

        return rootView;
    }

    /**
     * ClickGuard gets the root view before it is cleared; the description section is released and
     * cleared, so a later pauseMethod does nothing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        ClickGuard.release(rootView);
        rootView = null;

        if (methodHandler != null) {
            methodHandler.release();
            methodHandler = null;
        }

        System.gc();
    }

    @Override
    public void onLoadFinished(Loader<List<ShareItem>> loader, List<ShareItem> data) {
        onPresentLoaded(loader, (List<ShareItem>) data);
    }

    @Override
    public void onLoaderReset(Loader arg0) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes buttons from stored state each time the screen returns; does nothing before
        // the item is set.
        updateButtons();
    }

    /**
     * Action section for LINK targets. The constructor reads the link target from the item's share
     * target, inflates both stubs with link layouts and wires their listeners; bind then shows one
     * view or the other by isVisible.
     */
    static class PresentMethodLink implements PresentMethodSection {

        final PresentDetailFragment fragment;

        LinkTarget linkInfo;

        private View topView;
        private View bottomView;

        String logTag;

        public PresentMethodLink(PresentDetailFragment fragment) {
            super();
            this.fragment = fragment;
            linkInfo = LinkAction.targetOf(fragment.present.getShareTarget());
            // Every analytics event of this section uses this tag, so events group per link url.
            logTag = "link_" + linkInfo.url;

            fragment.topButtonStub.setLayoutResource(R.layout.layout_present_detail_link_top);
            topView = fragment.topButtonStub.inflate();

            topView.findViewById(R.id.btn_present_method_link).setOnClickListener(
                    new PresentLinkClickListener(this));

            // Size in dip: 7 below high density, otherwise 8 for the de_DE locale and 10 for the
            // rest. Example: a high-density device in en_US gets 10.
            float textSize = 7f;

            if (fragment.getResources().getDisplayMetrics().densityDpi < DisplayMetrics.DENSITY_HIGH) {
                textSize = 7f;

            } else {

                final String localeS = CameranCollage.getAppContext().getResources()
                        .getConfiguration().locale.toString();

                if (localeS != null && localeS.equals("de_DE")) {
                    textSize = 8f;
                } else {
                    textSize = 10f;
                }
            }

            ((TextView) topView.findViewById(R.id.link_desc)).setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                    textSize);

            fragment.bottomButtonStub.setLayoutResource(R.layout.layout_present_detail_link_bottom);
            bottomView = fragment.bottomButtonStub.inflate();

            bottomView.findViewById(R.id.link_done_icon).setOnClickListener(
                    new PresentLinkCountListener(this));

            TextView textView = (TextView) bottomView.findViewById(R.id.link_done_title);

            StringBuilder sb = new StringBuilder();
            // Builds one anchor whose href is linkInfo.title and whose text is linkInfo.iconUrl,
            // then parses it into spans.
            sb.append("<a href=\"").append(linkInfo.title).append("\">").append(linkInfo.iconUrl)
                    .append("</a>");
            SpannableStringBuilder sp = (SpannableStringBuilder) Html.fromHtml(sb.toString());
            URLSpan[] urls = sp.getSpans(0, sp.length(), URLSpan.class);

            // replace the plain URL spans with ones that also track the click
            int start;
            int end;
            // Each span's start and end are read before removal, so the LinkSpan covers the same
            // text with the same url. Example: one anchor yields one URLSpan and one replacement.
            for (URLSpan u : urls) {
                start = sp.getSpanStart(u);
                end = sp.getSpanEnd(u);
                sp.removeSpan(u);
                sp.setSpan(new LinkSpan(this, u.getURL()), start, end, 0);
            }

            textView.setText(sp);
            // LinkMovementMethod is what routes taps on the text to the span's onClick.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {

        }

        /**
         * Returns whether download buttons may show. While isVisible holds, it shows the top view,
         * raises status to at least 1 and returns false; otherwise it shows the bottom view,
         * raises status to at least 31 and returns true. Example: stored status 0 on a non-visible
         * item sends "(3) achieve_link" and saves 31; a later bind at 31 sends nothing.
         */
        @Override
        public boolean bind() {
            boolean result = false;

            PresentStore store = new PresentStore(CameranCollage.getAppContext());
            final PresentInfo info = store.getPresentByKey(fragment.present.getTitle());

            ImageView img;
            TextView desc;

            if (fragment.present.isVisible()) {

                // each step is sent only once, the status only grows
                if (info.getStatus() < 1) {
                    GaEventSender.sendEvent(logTag, "(1) show_presentpage", "", null);

                    info.setStatus(1);
                    store.save(info);
                }
                topView.setVisibility(View.VISIBLE);
                bottomView.setVisibility(View.GONE);

                result = false;

                img = (ImageView) topView.findViewById(R.id.link_icon);
                ((TextView) topView.findViewById(R.id.link_title)).setText(linkInfo.iconUrl);
                desc = (TextView) topView.findViewById(R.id.link_summary);
            } else {

                if (info.getStatus() < 31) {
                    GaEventSender.sendEvent(logTag, "(3) achieve_link", "", null);

                    info.setStatus(31);
                    store.save(info);
                }
                topView.setVisibility(View.GONE);
                bottomView.setVisibility(View.VISIBLE);

                result = true;

                img = (ImageView) bottomView.findViewById(R.id.link_done_icon);
                desc = (TextView) bottomView.findViewById(R.id.link_done_summary);
            }

            // The link icon loads from linkInfo.appId into whichever image was picked above,
            // cached per title with "_link_icon.png".
            new BitmapLoadTask(img, linkInfo.appId, StoragePaths.getCacheDirPath("present",
                    fragment.present.getTitle() + "_link_icon.png")).execute();

            desc.setText(linkInfo.description);
            return result;
        }

        @Override
        public void onDownloadComplete() {

        }

        /**
         * Raises the status to 41 once and sends its event; nothing else happens here.
         */
        @Override
        public void onDownloadPressed() {

            PresentStore store = new PresentStore(CameranCollage.getAppContext());
            final PresentInfo info = store.getPresentByKey(fragment.present.getTitle());

            if (info.getStatus() < 41) {
                GaEventSender.sendEvent(logTag, "(4) push_present_download_button", "", null);
                info.setStatus(41);
                store.save(info);
            }

        }

        /**
         * URLSpan that sends a count event with the section's tag before opening its url through
         * ACTION_VIEW.
         */
        static class LinkSpan extends URLSpan {

            final PresentMethodLink link;

            public LinkSpan(PresentMethodLink link, String url) {
                super(url);
                this.link = link;
            }

            @Override
            public void onClick(View widget) {
                NoOpLogger.logDebug(PresentDetailFragment.TAG, "LinkSpan:" + getURL());
                GaEventSender.sendEvent(link.logTag, "push_link_count", "", null);
                Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getURL()));
                // startActivity throws ActivityNotFoundException when no app handles the URI.
                try {
                    link.fragment.startActivity(viewIntent);
                } catch(Exception e) {
                    // failures to open the link are ignored
                }
            }

        }
    }
}
