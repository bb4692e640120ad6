/*
 * Bottom panel for editing a date text object, with three tabs that hold a date picker, a font
 * picker and a font-colour picker as child fragments. The pickers share one DateTextObject, and
 * their change callbacks ask the hosting activity, through FragmentCallback, to refresh.
 * setDateText has to be called before the view is created, because without a date the fragment
 * removes itself. A click on a tab's back button sets selectedTab, and updateTabVisibility then
 * shows that tab's content and forward button. The animation for the open transition carries an
 * AnimationEndHandler, which can start a tutorial step.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import jp.co.solnevan.mtl.camerancollage.collage.DateTextObject;
import jp.co.solnevan.mtl.camerancollage.device2.MemoryUtils;
import jp.co.solnevan.mtl.camerancollage.widget.ClickGuard;
import jp.co.solnevan.mtl.camerancollage.widget.gesture.NoOpTouchListener;

import qpmt.afgcx.qbechz.R;

/**
 * 日付編集フラグメント
 */
public class DateEditFragment extends Fragment
        implements View.OnClickListener, FontChangeListener, DateSelectionListener,
        FontColorChangeListener {
    public static final String TAG
            = DateEditFragment.class.getSimpleName();
    /**
     * Shared with the font and colour pickers and written by onDateSelected; a null value here
     * when the view is created makes the fragment remove itself.
     */
    DateTextObject dateText;

    // UI
    View[] backButtons;
    /**
     * Like backButtons, this array and contentViews are indexed by tab: 0 is the date tab, 1 the
     * font tab and 2 the colour tab, matching the child containers used in addTabFragments.
     */
    View[] forwardButtons;
    View[] contentViews;
    /**
     * Holds the back buttons; updateTabVisibility moves the selected tab's button to the end of
     * its children.
     */
    FrameLayout backwardLayout;

    // state
    int selectedTab;

    public static DateEditFragment newInstance() {
        DateEditFragment fragment = new DateEditFragment();
        return fragment;
    }

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public DateEditFragment() {
    }

    /**
     * Returns false if MemoryUtils reports less than 1048576 bytes (1 MiB) of available heap, and
     * shows a toast only when the fragment is attached; onClick then ignores the tab switch.
     */
    private boolean hasEnoughStorage() {
        if (MemoryUtils.getAvailableHeap() < 1048576L) {
            Activity a = getActivity();
            if (a != null) {
                MemoryUtils.showToast(a.getApplicationContext(), R.string.coudnt_add_item);
            }
            return false;
        }
        return true;
    }

    /**
     * Adds each picker into its tab container in a separate child transaction. The date picker
     * gets a zero-based month, while the text object stores a one-based one that onDateSelected
     * restores, e.g. a stored month 3 is passed as 2.
     */
    private void addTabFragments() {
        DatePickerFragment datePickerFragment =
                DatePickerFragment.newInstance(dateText.getYear(),
                        dateText.getMonth() - 1, dateText.getDate());
        getChildFragmentManager().beginTransaction()
                .add(R.id.fragment_tab_content_left, datePickerFragment).commit();

        FontPickerFragment fontPickerFragment =
                FontPickerFragment.newInstance(2);
        fontPickerFragment.setTextObject(dateText);
        getChildFragmentManager().beginTransaction()
                .add(R.id.fragment_tab_content_center, fontPickerFragment).commit();

        FontColorPickerFragment fontColorPickerFragment =
                new FontColorPickerFragment();
        fontColorPickerFragment.setTextObject(dateText);
        getChildFragmentManager().beginTransaction()
                .add(R.id.fragment_tab_content_right, fontColorPickerFragment).commit();
    }

    /**
     * Expects the arrays from onCreateView and selectedTab in 0..2. For example, selectedTab 1
     * shows contentViews[1] and forwardButtons[1], hides backButtons[1], and shows backButtons[0]
     * and backButtons[2].
     */
    private void updateTabVisibility() {
        for (int i = 0; i < 3; i++) {
            backButtons[i].setVisibility(i == selectedTab ? View.GONE : View.VISIBLE);
            forwardButtons[i].setVisibility(i == selectedTab ? View.VISIBLE : View.GONE);
            contentViews[i].setVisibility(i == selectedTab ? View.VISIBLE : View.GONE);
        }

        // タブ遷移ボタンを、被らないように整理
        backwardLayout.removeView(backButtons[selectedTab]);
        // Removing and then re-adding the view makes it the FrameLayout's last child, which
        // changes the stacking order of the back buttons.
        backwardLayout.addView(backButtons[selectedTab]);
        backwardLayout.requestLayout();
    }

    /**
     * Returns null when the fragment is detached or when the host does not implement
     * FragmentCallback, which is why each change callback checks for null.
     */
    private FragmentCallback getCallback() {
        FragmentCallback callback = null;
        Activity a = getActivity();
        if (a != null && a instanceof FragmentCallback) {
            callback = (FragmentCallback) a;
        }
        return callback;
    }

    // 日付選択
    @Override
    public void onDateSelected(int year, int month, int day) {
        // Ignored when no date text is set.
        if (dateText != null) {
            // Adds 1 to the picker's zero-based month, e.g. 11 is stored as 12.
            dateText.setYearMonthDate(year, month + 1, day);
            FragmentCallback callback = getCallback();
            if (callback != null) {
                callback.onRefresh();
            }
        }
    }

    public void setDateText(DateTextObject dateText) {
        this.dateText = dateText;
    }

    /**
     * Only asks the host to redraw, because the new colour is not passed to this method.
     */
    @Override
    public void onFontColorChanged() {
        FragmentCallback callback = getCallback();
        if (callback != null) {
            callback.onRefresh();
        }
    }

    // フォント変更
    @Override
    public void onFontChanged() {
        // As with the colour change, only a refresh is requested here.
        FragmentCallback callback = getCallback();
        if (callback != null) {
            callback.onRefresh();
        }
    }

    @Override
    public void onClick(View v) {
        // Drops the click when ClickGuard refuses it, and also when the heap is low, before any
        // tab change happens.
        if (!ClickGuard.canClick()) {
            return;
        }

        if (!hasEnoughStorage()) {
            return;
        }

        // Only the back-button ids switch tabs; forward buttons also send clicks here but fall to
        // default and do nothing.
        switch (v.getId()) {
            case R.id.tab_left_back:
                selectedTab = 0;
                updateTabVisibility();
                break;
            case R.id.tab_center_back:
                selectedTab = 1;
                updateTabVisibility();
                break;
            case R.id.tab_right_back:
                selectedTab = 2;
                updateTabVisibility();
                break;
            default:
                break;
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation animation = null;
        // Open transitions slide from the bottom and attach AnimationEndHandler so the tutorial
        // check runs when the animation ends. Close transitions use the same animations without
        // that handler, and any other transition falls back to the default.
        switch (transit) {
            case FragmentTransaction.TRANSIT_FRAGMENT_OPEN:
                animation = AnimationUtils.loadAnimation(getActivity(), enter ? R.anim.bottom_in : R.anim.bottom_out);
                animation.setAnimationListener(new AnimationEndHandler(this));
                break;

            case FragmentTransaction.TRANSIT_FRAGMENT_CLOSE:
                animation = AnimationUtils.loadAnimation(getActivity(), enter ? R.anim.bottom_in : R.anim.bottom_out);
                break;

            default:
                animation = super.onCreateAnimation(transit, enter, nextAnim);
                break;
        }
        return animation ;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the framework adds the returned view to the
        // container.
        View v = inflater.inflate(R.layout.fragment_collage_edit_date_edit, container, false);

        backButtons = new View[3];
        backButtons[0] = v.findViewById(R.id.tab_left_back);
        backButtons[1] = v.findViewById(R.id.tab_center_back);
        backButtons[2] = v.findViewById(R.id.tab_right_back);
        for (View view : backButtons) {
            view.setOnClickListener(this);
        }
        forwardButtons = new View[3];
        forwardButtons[0] = v.findViewById(R.id.tab_left_forward);
        forwardButtons[1] = v.findViewById(R.id.tab_center_forward);
        forwardButtons[2] = v.findViewById(R.id.tab_right_forward);
        for (View view : forwardButtons) {
            view.setOnClickListener(this);
        }
        contentViews = new View[3];
        contentViews[0] = v.findViewById(R.id.fragment_tab_content_left);
        contentViews[1] = v.findViewById(R.id.fragment_tab_content_center);
        contentViews[2] = v.findViewById(R.id.fragment_tab_content_right);
        for (View view : contentViews) {
            view.setOnTouchListener(new NoOpTouchListener());
        }
        backwardLayout = (FrameLayout) v.findViewById(R.id.tab_backward_layout);

        // Adding the children before setting visibility lets selectedTab, which is 0 for a new
        // fragment, show the date tab first.
        if (dateText != null) {
            addTabFragments();
            updateTabVisibility();
        } else {
            // 日付が選択されていないので、処理しない
            getActivity().getSupportFragmentManager().beginTransaction()
                    .remove(this).commit();
        }

        // The view is returned even when removal was requested, because commit only schedules the
        // removal for later.
        return v;
    }
}
