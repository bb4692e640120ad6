/*
 * Loads the brand list through a loader, turns each non-extra brand into a MagazineView for the
 * horizontal viewer and saves extra bundles as hidden rows in BrandDatabase. onCreate starts
 * loader 1 and shows a blocking progress dialog. onLoadFinished passes the list to setBrands,
 * which may first show the survey or review dialog, then fills the viewer and reports onFinished
 * to the host. The slide methods share the animating flag and animationMode: a slide turns touch
 * off, and onRefresh, called when the viewer's animation ends, clears the flag, reports the
 * direction through onStatus and turns touch back on. animationMode and isAnimationOut survive
 * recreation through the saved-state Bundle.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.co.solnevan.mtl.camerancollage.CameranCollage;
import jp.co.solnevan.mtl.camerancollage.brand.BrandDatabase;
import jp.co.solnevan.mtl.camerancollage.brand.PrefsStore;
import jp.co.solnevan.mtl.camerancollage.loader.BrandListLoader;
import jp.co.solnevan.mtl.camerancollage.model.CoverListener;
import jp.co.solnevan.mtl.camerancollage.model.LayerData;
import jp.co.solnevan.mtl.camerancollage.model.MagazineView;
import jp.co.solnevan.mtl.camerancollage.util.BrandRegistry;
import jp.co.solnevan.mtl.camerancollage.util.NoOpLogger;
import jp.co.solnevan.mtl.camerancollage.widget.BitmapItem;
import jp.co.solnevan.mtl.camerancollage.widget.CCHorizontalItemViewer;
import jp.co.solnevan.mtl.camerancollage.widget.ClickGuard;
import jp.co.solnevan.mtl.camerancollage.widget.FrameListener;
import jp.co.solnevan.mtl.camerancollage.widget.RefreshListener;

import qpmt.afgcx.qbechz.R;

/**
 * Shows the brand items in a horizontal viewer, fed by loader id 1, and tells a DownloadProgressListener
 * host about selection, readiness and finished slide animations.
 */
public class BooksFragment extends Fragment
        implements LoaderManager.LoaderCallbacks<List<LayerData>>, CoverListener,
                   RefreshListener, FrameListener {

    static final String TAG = BooksFragment.class.getSimpleName();

    /**
     * Null after onDestroy, which is why setBrands and onCoverLoaded check it before use.
     */
    CCHorizontalItemViewer itemViewer;

    private View rootView;

    /**
     * Shown in onCreate and cancelled only once the loader delivers a non-null list.
     */
    private ProgressDialog progressDialog;

    // 0 when idle, 1 or -1 for the direction of the pending item animation
    int animationMode;
    /**
     * Set to true by both immediate slide methods; onRefresh reports the direction to the host
     * only while it is true.
     */
    boolean isAnimationOut;

    long startTime;
    /**
     * Blocks every slide method from starting a second animation; only onRefresh sets it back to
     * false.
     */
    private boolean animating;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_books, container, false);

        itemViewer = (CCHorizontalItemViewer)view.findViewById(R.id.horizontal_item_view);

        itemViewer.setOnItemClickListener(this);
        itemViewer.setOnAnimationListener(this);
        rootView = view;

        return view;
    }

    @Override
    public void onFrame(long dt, int frameCount) {
        DownloadProgressListener callback = getCallback();
        if (callback != null) {
            // Passes each frame's time delta and frame count straight to the host; nothing is kept
            // here.
            callback.onProgress(dt, frameCount);
        }
    }

    @Override
    public void onCoverLoaded() {
        if (itemViewer != null) {
            // Redraws the viewer so a newly loaded cover appears; does nothing once onDestroy has
            // cleared itemViewer.
            itemViewer.invalidate();
        }
    }


    /**
     * Returns null when detached or when the host activity does not implement
     * DownloadProgressListener, so every caller checks for null.
     */
    private DownloadProgressListener getCallback() {
        FragmentActivity act = getActivity();
        if (act != null) {
            if (act instanceof DownloadProgressListener) {
                return (DownloadProgressListener)act;
            }
        }
        return null;
    }

    @Override
    public Loader<List<LayerData>> onCreateLoader(int id, Bundle args) {

        // Only id 1, the one initLoader uses, is known, and any other id yields null; the cast in
        // onBrandsLoaded relies on this being the only loader type created.
        switch (id) {
            case 1:
            	return new BrandListLoader(getActivity().getApplicationContext());
        }

        return null;
    }

    @Override
    public void onLoadFinished(Loader<List<LayerData>> loader, List<LayerData> data) {
        onBrandsLoaded(loader, data);
    }

    @Override
    public void onLoaderReset(Loader<List<LayerData>> arg0) {
    }

    public void onBrandsLoaded(Loader<List<LayerData>> loader, List<LayerData> brands) {

        NoOpLogger.logDebug(TAG, "onLoadFinished");

        // A null list leaves the progress dialog showing and the viewer untouched.
        if (brands != null) {

            if (setBrands(brands)) {

                // The toast appears only on the first fill; if the viewer already held 3 or more
                // items, a network error passes silently.
                if (((BrandListLoader)loader).isNetworkError()) {
                    Toast.makeText(getActivity(), R.string.brands_download_failed,
                            Toast.LENGTH_LONG).show();
                }
            }

            // Cancels only a dialog that is still on screen.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.cancel();
            }
        }
    }

    // Returns true when the brands were handed to the viewer (it had fewer than 3 items)
    final boolean setBrands(List<LayerData> brands) {

        // Runs for every delivered list, even when the viewer is already filled, so the startup
        // dialogs can also appear on a reload.
        showStartupDialogs();

        boolean firstDownload = false;

        if (itemViewer != null) {

            int itemCount = itemViewer.getItemCount();

            // Fewer than 3 items counts as not yet filled. For example, with 0 items and 5 brands
            // of which 1 is an extra bundle, 4 MagazineViews are set, 1 brand is saved hidden and
            // true is returned; with 3 or more items the list is ignored and false is returned.
            if (itemCount < 3) {
                List<BitmapItem> items = new ArrayList<BitmapItem>();
                for (LayerData brand : brands) {
                    if (!BrandRegistry.isExtraBundle(brand.getName())) {
                    	items.add(new MagazineView(brand, this));
                    } else {

                        // Extra bundles never reach the viewer; each is stored with visible set to
                        // false, through a new BrandDatabase per brand.
                        BrandDatabase helper = new BrandDatabase(
                                getActivity().getApplicationContext());
                        brand.setVisible(false);
                        helper.save(brand);
                    }

                }

                // An empty result keeps the viewer's current items, yet onFinished still fires and
                // true is still returned below.
                if (items.size() > 0) {
                    itemViewer.setItems(items);
                    // While animationMode is 1 or -1 the new items stay hidden and touch stays
                    // off; only mode 0 shows them.
                    itemViewer.setItemVisible(animationMode == 0 ? true : false);
                    itemViewer.setTouchEnable(animationMode == 0 ? true : false);
                    itemViewer.invalidate();
                    NoOpLogger.logDebug(TAG, "setMagazines setItems");
                }

                DownloadProgressListener callback = getCallback();
                if (callback != null) {
                    callback.onFinished();
                }
                firstDownload = true;


            } else {
                NoOpLogger.logDebug(TAG, "setMagazines already setItems..");
            }
        }

        return firstDownload;

    }

    private void showStartupDialogs() {

        Context c = CameranCollage.getAppContext();
        PrefsStore store = PrefsStore.getInstance(c);

        // The survey check comes first, and showing the survey returns early, so the survey and
        // review dialogs never both appear in one call.
        if (!store.isQuestantShown()) {
            Configuration config = CameranCollage.getAppContext().getResources().getConfiguration();
            Locale locale = config.locale;

            // An exact match on Japanese in Japan: ja_JP passes, while a plain ja locale or en_JP
            // does not.
            if (Locale.JAPAN.equals(locale)) {
                int makeCollageCount = PrefsStore.getInstance(c)
                        .getQuestantMakeCollageCount();
                // Needs at least one counted collage; with 0, nothing is shown here and the review
                // check below still runs.
                if (makeCollageCount >= 1) {
                    AlertDialog dialog = new AlertDialog.Builder(getActivity())
                            .setTitle(R.string.questant_title)
                            .setMessage(R.string.questant_message)
                            .setPositiveButton(R.string.questant_ok, new OpenSurveyListener(this))
                            .setNegativeButton(R.string.cancel, null).setCancelable(false)
                            .create();

                    dialog.setOnDismissListener(new RatingDismissListener(this));

                    dialog.show();
                    return;
                }

            } else {
                // Outside Japan the survey is marked shown, so this whole branch is skipped on
                // later loads.
                PrefsStore.getInstance(getActivity().getApplicationContext()).setQuestantShown(true);
            }
        }

        if (!PrefsStore.getInstance(c).isRequestReviewDialogShown()) {

            // A review counter of 1 shows nothing; 2 or more shows the dialog for as long as the
            // shown flag stays false.
            if (PrefsStore.getInstance(c).getRequestReviewMakeCollageCount() >= 2) {

                AlertDialog dialog = new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.request_for_review_title)
                        .setMessage(R.string.request_for_review_message)
                        .setPositiveButton(R.string.request_for_review_yes,
                                new OpenStoreListener(this))
                        .setNegativeButton(R.string.request_for_review_no, null).setCancelable(false)
                        .create();

                dialog.setOnDismissListener(new ReviewDismissListener(this));

                dialog.show();

            }
        }
    }

    @Override
    public void onPause() {

        super.onPause();

    }

    @Override
    public void onResume() {

        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Id 1 must match the case handled in onCreateLoader.
        getLoaderManager().initLoader(1, null, this);

        if (savedInstanceState != null) {
            // Reads the keys written by onSaveInstanceState; the names must match there.
            animationMode = savedInstanceState.getInt("animation_mode");
            isAnimationOut = savedInstanceState.getBoolean("is_animation_out");
        }

        startTime = System.currentTimeMillis();

        progressDialog = new ProgressDialog(getActivity());

        progressDialog.setMessage(getString(R.string.dialog_message_brands_downloading));
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Neither the back key nor an outside touch can dismiss it; the Cancel button with
        // CancelDownloadListener is the only manual way out.
        progressDialog.setCancelable(false);

        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new CancelDownloadListener(this));

        progressDialog.show();

    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Hands the root view to ClickGuard.release while the field still holds it, before the
        // references are cleared.
        ClickGuard.release(rootView);
        rootView = null;
        itemViewer = null;
        progressDialog = null;
        System.gc();

    }

    public void slideOutItems() {
        if (!animating) {
            animating = true;
            // animationMode -1 marks slide-out (slideInItems uses 1), and touch stays off until
            // onRefresh runs at the animation's end.
            itemViewer.startSlideOut();
            isAnimationOut = true;
            animationMode = -1;
            itemViewer.setTouchEnable(false);
        }
    }

    public void slideInItems() {
        if (!animating) {
            animating = true;
            itemViewer.startSlideIn();
            isAnimationOut = true;
            animationMode = 1;
            itemViewer.setTouchEnable(false);
        }
    }

    public void slideOutItemsDelayed() {
        if (!animating) {
            animating = true;
            itemViewer.setTouchEnable(false);
            // Only locks touch now; the work is posted as HideProgressRunnable after 500 ms, and
            // because animating stays true, any slide call in between is ignored.
            getView().postDelayed(new HideProgressRunnable(this), 500);
        }
    }

    public void slideInItemsDelayed() {
        if (!animating) {
            animating = true;
            itemViewer.setTouchEnable(false);
            getView().postDelayed(new ResetDownloadRunnable(this), 500);
        }
    }

    public boolean canInteract() {
        // Interaction needs a filled viewer, 3 or more items (the same threshold setBrands uses),
        // and no slide in progress.
        return (!animating && itemViewer.getItemCount() >= 3);
    }

    @Override
    public void onRefresh() {
        animating = false;

        // Both non-zero modes report the same way, and mode 0 reports nothing. animationMode is
        // not reset here, so it still governs item visibility in setBrands and is saved on
        // recreation.
        switch (animationMode) {
            case 1:
                DownloadProgressListener callback = getCallback();
                if (callback != null && isAnimationOut) {
                    callback
                            .onStatus(animationMode);
                }
                break;
            case -1:
                callback = getCallback();
                if (callback != null && isAnimationOut) {
                    callback
                            .onStatus(animationMode);
                }
                break;
        }
        itemViewer.setTouchEnable(true);
    }

    public void restoreAnimation() {

        // Mode 1 replays through slideOutItemsDelayed and -1 through slideInItemsDelayed, while 0
        // does nothing; either call is dropped while animating is true.
        if (animationMode == 1) {
            slideOutItemsDelayed();
        }
        if (animationMode == -1) {
            slideInItemsDelayed();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("animation_mode", animationMode);
        outState.putBoolean("is_animation_out", isAnimationOut);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Returning null means no custom fragment transition animation.
        return null;
    }

}
