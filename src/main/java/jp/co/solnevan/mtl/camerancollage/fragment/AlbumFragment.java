/*
 * Lists saved collages from CollageStore in two ViewPagers, both backed by AlbumPagerAdapter
 * instances owned by this fragment. The multi pager is shown first, and the single pager replaces
 * it after onDeselect(1). The items list is loaded once in onCreate and is trimmed in place when a
 * deletion is confirmed. Page callbacks drive the rest: onViewAnimationStart opens the editor,
 * onAnimationStart opens sharing, and onAnimationTick asks for delete confirmation, the last two
 * only outside selection mode. inSelectionMode, currentPosition and pendingDeleteId carry state
 * between these callbacks and the dialog answers.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.List;

import jp.co.solnevan.mtl.camerancollage.CollageEditActivity;
import qpmt.afgcx.qbechz.R;
import jp.co.solnevan.mtl.camerancollage.ShareActivity;
import jp.co.solnevan.mtl.camerancollage.brand.BrandDatabase;
import jp.co.solnevan.mtl.camerancollage.brand.CollageStore;
import jp.co.solnevan.mtl.camerancollage.model.LayerData;
import jp.co.solnevan.mtl.camerancollage.model.ProjectInfo;
import jp.co.solnevan.mtl.camerancollage.util.BrandRegistry;
import jp.co.solnevan.mtl.camerancollage.util.GaEventSender;
import jp.co.solnevan.mtl.camerancollage.util.MixpanelTracker;
import jp.co.solnevan.mtl.camerancollage.widget.AnimationCallback;
import jp.co.solnevan.mtl.camerancollage.widget.ClickGuard;
import jp.co.solnevan.mtl.camerancollage.widget.gesture.NoOpTouchListener;

public class AlbumFragment extends Fragment implements View.OnClickListener,
        DialogCallback, AnimationCallback {

    public static final String TAG = AlbumFragment.class.getSimpleName();

    private ViewPager singlePager;
    private ViewPager multiPager;

    private AlbumPagerAdapter multiAdapter;
    private AlbumPagerAdapter singleAdapter;

    private View emptyView;
    private View rootView;

    /**
     * Starts true, matching the visible multi pager, and is changed by onSelect and onDeselect;
     * while it is true, share and delete requests from pages are ignored.
     */
    private boolean inSelectionMode;
    /**
     * Index in items of the collage whose view animation last finished; onDeselect(1) opens the
     * single pager at this position.
     */
    private int currentPosition;

    /**
     * Id of the collage awaiting delete confirmation, with -1 meaning none; it is set in
     * onAnimationTick and cleared by either dialog answer.
     */
    private long pendingDeleteId = -1;

    private CollageStore collageRepository;

    /**
     * In-memory copy of the store's collage list, package-visible; deletions remove entries here
     * directly instead of reloading from the store.
     */
    List<ProjectInfo> items = new ArrayList<ProjectInfo>();

    public static AlbumFragment newInstance() {
        return new AlbumFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        collageRepository = new CollageStore(getActivity()
                .getApplicationContext());
        items = collageRepository.getCollageList();
        // Both adapters share one child fragment manager, and the boolean chooses the multi or
        // single layout.
        multiAdapter = new AlbumPagerAdapter(this, getChildFragmentManager(), true /* multi */);
        singleAdapter = new AlbumPagerAdapter(this, getChildFragmentManager(),
                false /* single */);

        inSelectionMode = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        EasyTracker.a().a(getActivity().getApplicationContext());
        EasyTracker.b().c("album");
        MixpanelTracker.getInstance().track("active_screen_album", null);
        View view = inflater.inflate(R.layout.fragment_album, container, false);
        // The back button is hidden and gets no listener, so the empty-state image is the only
        // view wired to onClick here.
        view.findViewById(R.id.btn_album_back).setVisibility(View.GONE);
        view.findViewById(R.id.bg_album).setOnTouchListener(
                new NoOpTouchListener());

        emptyView = view.findViewById(R.id.bg_album_no_content);
        View img = view.findViewById(R.id.img_album_no_content);
        img.setOnClickListener(this);

        multiPager = (ViewPager) view.findViewById(R.id.view_pager_multi);
        multiPager.setAdapter(multiAdapter);

        singlePager = (ViewPager) view.findViewById(R.id.view_pager_single);
        singlePager.setAdapter(singleAdapter);
        // Only the multi pager is visible at first, consistent with inSelectionMode starting true.
        singlePager.setVisibility(View.GONE);

        // The empty-state overlay appears when the store returned no collages.
        emptyView.setVisibility(items.size() == 0 ? View.VISIBLE : View.GONE);

        rootView = view;

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Rebuilds the single-pager pages each time the fragment starts.
        singleAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases whatever ClickGuard holds for this view tree before the reference is dropped.
        ClickGuard.release(rootView);
        rootView = null;

        System.gc();
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter,
            int nextAnim) {
        // Returning null keeps the framework's default transition for this fragment.
        return null;
    }

    @Override
    public void onClick(View v) {
        // Clicks refused by ClickGuard.canClick are dropped before any action is taken.
        if (!ClickGuard.canClick())
            return;

        switch (v.getId()) {
        case R.id.btn_album_back:
        case R.id.img_album_no_content: {
            getActivity().onBackPressed();
            break;
        }
        }
    }

    @Override
    public void onPositiveClick(int reqId) {
        switch (reqId) {
        // Request 10 is the delete confirmation shown by onAnimationTick; the brand error dialog
        // (request 12) needs no handling here.
        case 10:
            // 削除
            collageRepository.deleteCollage(pendingDeleteId);
            // Removes the first entry with the pending id, scanning from the end, so the list
            // matches the store without a reload.
            for (int i = items.size() - 1; i >= 0; i--) {
                if (items.get(i).getId() == pendingDeleteId) {
                    items.remove(i);
                    break;
                }
            }
            pendingDeleteId = -1;
            singleAdapter.notifyDataSetChanged();
            emptyView.setVisibility(items.size() == 0 ? View.VISIBLE
                    : View.GONE);
            break;
        }
    }

    @Override
    public void onNegativeClick(int dialogId) {
        switch (dialogId) {
        // Declining the delete confirmation only forgets the pending id.
        case 10:
            pendingDeleteId = -1;
            break;
        }
    }

    @Override
    public void onCancel(int dialogId) {
    }

    @Override
    public void onSelect(int pos) {
        switch (pos) {
        case 1:
            inSelectionMode = true;
            break;
        case 2:
            inSelectionMode = false;
            break;
        }
    }

    @Override
    public void onDeselect(int pos) {
        switch (pos) {
        case 1: {
            inSelectionMode = false;
            singleAdapter.notifyDataSetChanged();
            // Opens the single pager at the item whose animation last finished; passing false
            // skips the smooth scroll.
            singlePager.setCurrentItem(currentPosition, false);
            singlePager.setVisibility(View.VISIBLE);
            multiPager.setVisibility(View.GONE);
            break;
        }

        case 2: {
            inSelectionMode = true;
            int index = singlePager.getCurrentItem();
            // Integer division maps a single-pager position to a multi page of four items; for
            // example, item 9 lands on page 2.
            index = index / 4;
            multiAdapter.notifyDataSetChanged();
            multiPager.setCurrentItem(index, false);
            multiPager.setVisibility(View.VISIBLE);
            singlePager.setVisibility(View.GONE);
            break;
        }
        }

        // After either switch, the empty overlay is checked again against the current list.
        emptyView.setVisibility(items.size() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onAnimationFinish() {
        getActivity().onBackPressed();
    }

    @Override
    public void onViewAnimationFinish(View v, long id) {
        // Records the list index of the given collage id; if the id is absent, currentPosition
        // keeps its old value.
        int s = items.size();
        for (int i = 0; i < s; i++) {
            if (items.get(i).getId() == id) {
                currentPosition = i;
                break;
            }
        }
    }

    @Override
    public void onViewAnimationStart(View v, long id) {
        // Finds the collage, then its brand by the collage's name; if no brand is found, nothing
        // happens.
        ProjectInfo project = this.collageRepository.getCollageRecord(id);
        LayerData brand = new BrandDatabase(getActivity()
                .getApplicationContext()).findByKey(project.getName());

        if (brand != null) {
            // The editor opens when the brand is visible or is a special bundle; otherwise an
            // error naming the brand's tag is shown as dialog request 12.
            if (brand.isVisible()
                    || BrandRegistry.isSpecialBundle(brand.getName())) {

                Intent intent = new Intent(getActivity(),
                        CollageEditActivity.class);
                intent.putExtra("collage_id", id);
                intent.putExtra("frag", 2);
                // The editor is started for a result with request code 1, receiving the extras
                // collage_id and frag 2.
                getActivity().startActivityForResult(intent, 1);
                getActivity().overridePendingTransition(R.anim.bottom_in,
                        R.anim.no_anim);
                EasyTracker.a().a(getActivity().getApplicationContext());
                GaEventSender.sendEvent("album", "album_to_edit", "", null);
            } else {
                String error = getString(R.string.brand_not_available,
                        brand.getTag());

                String ok = getString(R.string.ok);
                AlertDialogFragment.newInstance(AlertDialogFragment.DIALOG_TYPE_POSITIVE_SINGLE, 12,
                        error, ok, "").show(getChildFragmentManager(),
                        AlertDialogFragment.TAG);
            }
        }
    }

    @Override
    public void onAnimationStart(long id) {
        // Sharing is offered only outside selection mode.
        if (!inSelectionMode) {
            Intent intent = new Intent(getActivity(), ShareActivity.class);
            intent.putExtra("id", id);
            intent.putExtra("from", "album");
            getActivity().startActivity(intent);
            getActivity().overridePendingTransition(R.anim.right_in,
                    R.anim.left_out);
            EasyTracker.a().a(getActivity().getApplicationContext());
            GaEventSender.sendEvent("album", "album_to_share", "", null);
        }
    }

    @Override
    public void onAnimationTick(long id) {
        if (!inSelectionMode) {
            // 削除
            pendingDeleteId = id;
            AlertDialogFragment.newInstance(AlertDialogFragment.DIALOG_TYPE_POSITIVE_RIGHT, 10,
                    getString(R.string.confirm_delete),
                    getString(R.string.yes), getString(R.string.cancel))
                    .show(getChildFragmentManager(), AlertDialogFragment.TAG);
            EasyTracker.a().a(getActivity().getApplicationContext());
            GaEventSender.sendEvent("album", "delete", "", null);
        }
    }
}
