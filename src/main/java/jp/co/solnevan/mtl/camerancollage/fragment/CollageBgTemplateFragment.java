/*
 * Bottom panel with three tabs: background (left), layout (center) and template (right). Each tab
 * holds a child picker fragment in its own container. onCreateView binds the tab handle views,
 * adds the children and shows tab 0. Later clicks set currentTab, and updateTabContent then
 * switches the handles, background strips and content visibility. The children report choices
 * through listener interfaces, which this fragment forwards to the activity when it implements
 * CollageEditHost. Layout changes also edit the shared LayoutInfo, which setLayoutInfo must supply
 * before the view is created. The square flag decides which handle variants and top anchors are
 * used.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import jp.co.solnevan.mtl.camerancollage.CollageEditActivity;
import jp.co.solnevan.mtl.camerancollage.collage.LayoutInfo;
import jp.co.solnevan.mtl.camerancollage.collage.PhotoLayout;
import jp.co.solnevan.mtl.camerancollage.device2.MemoryUtils;
import jp.co.solnevan.mtl.camerancollage.tutorial.TutorialManager;
import jp.co.solnevan.mtl.camerancollage.widget.ClickGuard;

import qpmt.afgcx.qbechz.R;

public class CollageBgTemplateFragment extends Fragment implements View.OnClickListener, LayoutPickerListener, TemplatePickerListener, BgSelectionListener {
    public static final String TAG = CollageBgTemplateFragment.class.getSimpleName();
    
    // Left Tab row
    private View leftBackHi;
    private View leftBackMiddle;
    private View leftBackLo;
    private View leftForwardLo;
    private View leftForwardVeryLo;
    
    // Center Tab row
    private View centerBackLo;
    private View centerBackVeryLo;
    private View centerForwardHi;
    private View centerForwardMiddle;
    private View centerForwardLo;
    
    // Right Tab row
    private View rightBackHi;
    private View rightBackMiddle;
    private View rightBackLo;
    private View rightForwardLo;
    
    // Tab Content
    private View bgTabHigh;
    private View bgTabMiddle;
    private View bgTabLow;
    private View bgTabVeryLow;
    
    /**
     * Content containers indexed by tab: 0 left (background), 1 center (layout), 2 right
     * (template).
     */
    private View[] tabContents;
    /**
     * Selected tab, 0 to 2; any other value leaves all three content containers hidden after
     * updateTabContent.
     */
    private int currentTab;
    
    /**
     * Shared layout model, edited by onFrameWidthChanged and onLayoutSelected; it must be set
     * before onCreateView or the fragment removes itself.
     */
    private LayoutInfo layoutInfo;
    
    /**
     * Reference to the template child added in addChildFragments, so updateTemplateBg can reach it
     * without a fragment lookup.
     */
    private TemplatePickerFragment templateFragment;
    
    /**
     * Canvas shape, first read from the arguments in addChildFragments and later changed by
     * setSquare; BgTemplateAnimationListener reads it too.
     */
    boolean square;
    
    /**
     * Stores the initial selections in the arguments Bundle; addChildFragments reads them back
     * under the same keys. The "key_str" value feeds both the background picker and the template
     * picker.
     */
    public static CollageBgTemplateFragment newInstance(long bgUnitId, String layoutId, int photoCount,
            float frameWidthRatio, String bgKeyStr, long templateUnitId, boolean square) {
        CollageBgTemplateFragment f = new CollageBgTemplateFragment();
        Bundle b = new Bundle();
        b.putLong("bg_id", bgUnitId);
        b.putString("layout_id", layoutId);
        b.putInt("photo_count", photoCount);
        b.putFloat("frame_width", frameWidthRatio);
        b.putString("key_str", bgKeyStr);
        b.putLong("template_id", templateUnitId);
        b.putBoolean("is_square", square);
        f.setArguments(b);
        return f;
    }
    
    /**
     * Hides every handle and background strip, then shows one set. State 0 shows the low left and
     * center back handles with the low strip. State 1 shows the very-low center back handle with
     * the very-low strip. State 2 shows the middle left back handle with the middle strip. State 3
     * shows the high left and right back handles with the high strip. Callers then show the
     * selected tab's forward handle. Any other state leaves everything hidden.
     */
    private void setTabState(int state) {
        leftBackHi.setVisibility(View.GONE);
        leftBackMiddle.setVisibility(View.GONE);
        leftBackLo.setVisibility(View.GONE);
        leftForwardLo.setVisibility(View.GONE);
        leftForwardVeryLo.setVisibility(View.GONE);
        centerBackVeryLo.setVisibility(View.GONE);
        centerBackLo.setVisibility(View.GONE);
        centerForwardHi.setVisibility(View.GONE);
        centerForwardMiddle.setVisibility(View.GONE);
        centerForwardLo.setVisibility(View.GONE);
        rightBackHi.setVisibility(View.GONE);
        rightBackMiddle.setVisibility(View.GONE);
        rightBackLo.setVisibility(View.GONE);
        rightForwardLo.setVisibility(View.GONE);
        bgTabHigh.setVisibility(View.GONE); 
        bgTabMiddle.setVisibility(View.GONE);
        bgTabLow.setVisibility(View.GONE);
        bgTabVeryLow.setVisibility(View.GONE);
        switch(state) {
        case 0:
            leftBackLo.setVisibility(View.VISIBLE);
            centerBackLo.setVisibility(View.VISIBLE);
            bgTabLow.setVisibility(View.VISIBLE);
            break;
        case 1:
            centerBackVeryLo.setVisibility(View.VISIBLE);
            bgTabVeryLow.setVisibility(View.VISIBLE);
            break;
        case 2:
            leftBackMiddle.setVisibility(View.VISIBLE);
            bgTabMiddle.setVisibility(View.VISIBLE);
            break;
        case 3:
            leftBackHi.setVisibility(View.VISIBLE);
            rightBackHi.setVisibility(View.VISIBLE);
            bgTabHigh.setVisibility(View.VISIBLE);
            break;
        }
    }
    
    /**
     * Returns false when the available heap is below 1024*1024 = 1,048,576 bytes, and shows a
     * toast only if still attached; onClick then ignores the tab click.
     */
    private boolean hasEnoughSpace() {
        if (MemoryUtils.getAvailableHeap() < 1024*1024) {
            Activity activity = getActivity();
            if (activity != null) {
                MemoryUtils.showToast(activity.getApplicationContext(), R.string.coudnt_add_item);
            }
            return false;
        }
        return true;
    }
    
    /**
     * Example: square canvas on tab 0 gives state 1, aligns the left content to anchor_verylo and
     * shows the very-low left forward handle. A rectangle canvas gives state 0, shows the low left
     * forward and right back handles, and aligns to anchor_lo.
     */
    private void updateTabContent() {
        switch (currentTab) {
        case 0:
            // The child may not be attached yet on the first call, because the add transactions
            // commit asynchronously; the null check covers that.
            Fragment f = getChildFragmentManager().findFragmentById(R.id.fragment_tab_content_left);
            if (f != null && f instanceof BgPickerFragment) {
                ((BgPickerFragment)f).showSelectedPage();
            }
            // Copying the current params keeps the size and other rules, and only the ALIGN_TOP
            // anchor is set per shape.
            RelativeLayout.LayoutParams lp_left = new RelativeLayout.LayoutParams(tabContents[0].getLayoutParams());
            if (square) {
                setTabState(1);
                lp_left.addRule(RelativeLayout.ALIGN_TOP, R.id.anchor_verylo);
                leftForwardVeryLo.setVisibility(View.VISIBLE);
            } else {
                setTabState(0);
                lp_left.addRule(RelativeLayout.ALIGN_TOP, R.id.anchor_lo);
                leftForwardLo.setVisibility(View.VISIBLE);
                rightBackLo.setVisibility(View.VISIBLE);
            }
            tabContents[0].setLayoutParams(lp_left);
            break;
            
        case 1:
            Fragment f1 = getChildFragmentManager().findFragmentById(R.id.fragment_tab_content_center);
            if (f1 != null && f1 instanceof LayoutPickerFragment) {
                ((LayoutPickerFragment)f1).selectCurrentPage();
            }
            // Example: a square canvas uses state 2 with the middle forward handle and
            // anchor_middle; a rectangle uses state 3 with the high forward handle and anchor_hi.
            RelativeLayout.LayoutParams lp_center = new RelativeLayout.LayoutParams(tabContents[1].getLayoutParams());
            if (square) {
                setTabState(2);
                centerForwardMiddle.setVisibility(View.VISIBLE);
                lp_center.addRule(RelativeLayout.ALIGN_TOP, R.id.anchor_middle);
            } else {
                setTabState(3);
                centerForwardHi.setVisibility(View.VISIBLE);
                lp_center.addRule(RelativeLayout.ALIGN_TOP, R.id.anchor_hi);
            }
            tabContents[1].setLayoutParams(lp_center);
            
            break;
        case 2:
            Fragment f2 = getChildFragmentManager().findFragmentById(R.id.fragment_tab_content_right);
            if (f2 != null && f2 instanceof TemplatePickerFragment) {
                ((TemplatePickerFragment)f2).scrollToSelected();
            }
            // The template tab uses the same low state for both shapes, and its content params are
            // left unchanged.
            setTabState(0);
            rightForwardLo.setVisibility(View.VISIBLE);
            break;
        }
        // Only the selected container stays visible; the loop expects exactly three entries in
        // tabContents.
        for (int i = 0; i < 3; i++) {
            tabContents[i].setVisibility(i == currentTab ? View.VISIBLE : View.GONE);
        }
    }
    
    /**
     * Needs the arguments set by newInstance. It must run before updateTabContent, because it sets
     * square. Each child is added in a separate transaction.
     */
    private void addChildFragments() {
        Bundle bundle = getArguments();
        square = bundle.getBoolean("is_square");
        
        long bgId = bundle.getLong("bg_id");
        BgPickerFragment leftFrag = BgPickerFragment.newInstance(bundle.getString("key_str"), bgId, square);
        getChildFragmentManager().beginTransaction().add(R.id.fragment_tab_content_left, leftFrag).commit();
        
        LayoutPickerFragment centerFrag = LayoutPickerFragment.newInstance(
                bundle.getString("layout_id"), bundle.getInt("photo_count"), bundle.getFloat("frame_width"), square);
        getChildFragmentManager().beginTransaction().add(R.id.fragment_tab_content_center, centerFrag).commit();
        
        // The same "key_str" argument given to the background picker is passed to the template
        // picker.
        templateFragment = TemplatePickerFragment.newInstance(bundle.getString("key_str"), bundle.getLong("template_id"));
        TemplatePickerFragment rightFrag = templateFragment;
        getChildFragmentManager().beginTransaction().add(R.id.fragment_tab_content_right, rightFrag).commit();
    }
    
    /**
     * Returns the activity only when it implements CollageEditHost, otherwise null; each
     * forwarding method checks for null before calling it.
     */
    private CollageEditHost getCollageHost() {
        FragmentActivity a = getActivity();
        return a != null && a instanceof CollageEditHost ? (CollageEditHost)a : null;
    }
    
    /**
     * Resets the center picker to no layout, zero photos and frame ratio 0.2, keeping the current
     * shape.
     */
    public void reloadLayoutPicker() {
        replaceLayoutPicker(PhotoLayout.LAYOUT_ID_NONE, 0, 0.2f, square);
    }

    /**
     * LayoutInfo is updated and its frame recomputed before the host is notified, so the host sees
     * the new width.
     */
    @Override
    public void onFrameWidthChanged(float width) {
        layoutInfo.setFrameWidthRatio(width);
        layoutInfo.updateFrame();
        CollageEditHost c = getCollageHost();
        if (c != null) {
            c.onFrameWidthUpdated();
        }
    }

    @Override
    public void onBgSelected(long bgUnitId) {
        CollageEditHost c = getCollageHost();
        if (c != null) {
            c.onBgChanged(bgUnitId);
        }        
    }

    /**
     * Returns early when the current and the new layout id are both null or empty, so choosing
     * "none" again does nothing. Otherwise it stores the id, applies the temporary photo objects
     * if they changed, clears null positions and moves to the next position. Then it tells the
     * host the canvas is not square.
     */
    @Override
    public void onLayoutSelected(String layoutId) {
        if (TextUtils.isEmpty(layoutInfo.getLayoutId()) && TextUtils.isEmpty(layoutId)) {
            return;
        }
        layoutInfo.setLayoutId(layoutId);
        if (layoutInfo.isPhotoObjectsChanged()) {
            layoutInfo.updatePhotoOjbectsFromTempObjects();
        }
        layoutInfo.clearNullPosition();
        layoutInfo.nextPosition(true);
        CollageEditHost c = getCollageHost();
        if (c != null) {
            c.onSquareChanged(false);
        }
    }
    
    /**
     * Uses commit(), which throws if called after the activity saved its state, unlike
     * replaceBgPicker, which uses commitAllowingStateLoss.
     */
    public void replaceLayoutPicker(String layoutId, int photoCount,
            float frameWithRatio, boolean is_square) {
        LayoutPickerFragment frag = LayoutPickerFragment.newInstance(layoutId, photoCount, frameWithRatio, is_square);
        getChildFragmentManager().beginTransaction().replace(R.id.fragment_tab_content_center, frag).commit();
    }
    
    public void replaceBgPicker(String baseUri, long bgId, boolean is_square) {
        BgPickerFragment frag = BgPickerFragment.newInstance(baseUri, bgId, is_square);
        getChildFragmentManager().beginTransaction().replace(R.id.fragment_tab_content_left, frag).commitAllowingStateLoss();
    }

    public void setLayoutInfo(LayoutInfo layoutInfo) {
        this.layoutInfo = layoutInfo;
    }

    /**
     * Moves to the layout tab (1), so its handles and anchor are redrawn for the new shape. The
     * handle views must already be bound by onCreateView.
     */
    public void setSquare(boolean is_square) {
        this.square = is_square;
        currentTab = 1;
        updateTabContent();
    }

    /**
     * The shape changes only when a host exists and allows it.
     */
    @Override
    public void onSquareSelected() {
        CollageEditHost c = getCollageHost();
        if (c != null && c.canSwitchSquare(true)) {
            setSquare(true);
        }
    }
    
    /**
     * Does nothing until addChildFragments has created the template picker.
     */
    public void updateTemplateBg(long unitId) {
        if (templateFragment != null) {
            templateFragment.setSelectedId(unitId);
        }
    }

    @Override
    public void onRectSelected() {
        CollageEditHost c = getCollageHost();
        if (c != null && c.canSwitchSquare(false)) {
            setSquare(false);
        }
    }

    /**
     * The host is told first. For any id other than -1L, the layout picker is then reset to no
     * layout.
     */
    @Override
    public void onTemplateChanged(long unitId) {
        CollageEditHost c = getCollageHost();
        if (c != null) {
            c.onTemplateChanged(unitId);
        }
        if (unitId != -1L) {
            reloadLayoutPicker();
        }
    }

    /**
     * Returns false when no host is attached.
     */
    @Override
    public boolean canSelectTemplate(long unitId) {
        CollageEditHost c = getCollageHost();
        return c != null ? c.canUseTemplate(unitId) : false;
    }

    /**
     * Ignored when ClickGuard rejects the click or memory is low. Every handle id in a column maps
     * to that column's tab, whichever height variant is visible.
     */
    @Override
    public void onClick(View v) {
        if (ClickGuard.canClick()) {
            if (hasEnoughSpace()) {
                switch (v.getId()) {
                case R.id.tab_right_back_hi:
                case R.id.tab_right_back_middle:
                case R.id.tab_right_back_lo:
                case R.id.tab_right_forward_lo:
                    currentTab = 2;
                    updateTabContent();
                    break;
                    
                case R.id.tab_left_back_hi:
                case R.id.tab_left_back_middle:
                case R.id.tab_left_back_lo:
                case R.id.tab_left_forward_verylo:
                case R.id.tab_left_forward_lo:
                    currentTab = 0;
                    updateTabContent();
                    break;
                    
                case R.id.tab_center_back_lo:
                case R.id.tab_center_back_verylo:
                case R.id.tab_center_forward_hi:
                case R.id.tab_center_forward_middle:
                case R.id.tab_center_forward_lo:
                    currentTab = 1;
                    updateTabContent();
                    // After switching to the layout tab, tutorial step seven is shown unless step
                    // six is flagged, and only inside CollageEditActivity.
                    if (!TutorialManager.getStepSixShown()) {
                        FragmentActivity a = getActivity();
                        if (a != null && a instanceof CollageEditActivity) {
                            TutorialManager.showStepSeven(a);
                        }
                    }
                    break;
                    
                default:
                    break;
                }
            }
        }
    }
    
    /**
     * Open and close transitions both slide from or to the bottom. Only the open transition
     * attaches BgTemplateAnimationListener, and it does so for both the entering and the exiting
     * animation. Other transitions use the default.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation anim = null;
        switch (transit) {
        case FragmentTransaction.TRANSIT_FRAGMENT_OPEN:
            anim = AnimationUtils.loadAnimation(getActivity(), enter ? R.anim.bottom_in : R.anim.bottom_out);
            anim.setAnimationListener(new BgTemplateAnimationListener(this));
            break;
        case FragmentTransaction.TRANSIT_FRAGMENT_CLOSE:
            anim = AnimationUtils.loadAnimation(getActivity(), enter ? R.anim.bottom_in : R.anim.bottom_out);
            break;
        default:
            anim = super.onCreateAnimation(transit, enter, nextAnim);
            break;
        }
        return anim;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v  = inflater.inflate(R.layout.fragment_collage_edit_layout_bg_template, container, false);
        
        // Without LayoutInfo, the fragment schedules its own removal and returns the inflated view
        // with no handles bound and no children added.
        if (layoutInfo == null) {
            getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
            return v;
        }
        
        leftBackHi = v.findViewById(R.id.tab_left_back_hi);
        leftBackHi.setOnClickListener(this);
        leftBackMiddle = v.findViewById(R.id.tab_left_back_middle);
        leftBackMiddle.setOnClickListener(this);
        leftBackLo = v.findViewById(R.id.tab_left_back_lo);
        leftBackLo.setOnClickListener(this);
        leftForwardLo = v.findViewById(R.id.tab_left_forward_lo);
        leftForwardLo.setOnClickListener(this);
        leftForwardVeryLo = v.findViewById(R.id.tab_left_forward_verylo);
        leftForwardVeryLo.setOnClickListener(this);
        centerBackLo = v.findViewById(R.id.tab_center_back_lo);
        centerBackLo.setOnClickListener(this);
        centerBackVeryLo = v.findViewById(R.id.tab_center_back_verylo);
        centerBackVeryLo.setOnClickListener(this);
        centerForwardHi = v.findViewById(R.id.tab_center_forward_hi);
        centerForwardHi.setOnClickListener(this);
        centerForwardMiddle = v.findViewById(R.id.tab_center_forward_middle);
        centerForwardMiddle.setOnClickListener(this);
        centerForwardLo = v.findViewById(R.id.tab_center_forward_lo);
        centerForwardLo.setOnClickListener(this);
        rightBackHi = v.findViewById(R.id.tab_right_back_hi);
        rightBackHi.setOnClickListener(this);
        rightBackMiddle = v.findViewById(R.id.tab_right_back_middle);
        rightBackMiddle.setOnClickListener(this);
        rightBackLo = v.findViewById(R.id.tab_right_back_lo);
        rightBackLo.setOnClickListener(this);
        rightForwardLo = v.findViewById(R.id.tab_right_forward_lo);
        rightForwardLo.setOnClickListener(this);
        
        bgTabHigh = v.findViewById(R.id.bg_tab_high);
        bgTabMiddle = v.findViewById(R.id.bg_tab_middle);
        bgTabLow = v.findViewById(R.id.bg_tab_low);
        bgTabVeryLow = v.findViewById(R.id.bg_tab_verylow);
        
        tabContents = new View[3];
        tabContents[0] = v.findViewById(R.id.fragment_tab_content_left);
        tabContents[1] = v.findViewById(R.id.fragment_tab_content_center);
        tabContents[2] = v.findViewById(R.id.fragment_tab_content_right);
        
        // Starts on the background tab; addChildFragments runs before updateTabContent, so square
        // is already read from the arguments.
        currentTab = 0;
        
        addChildFragments();
        
        updateTabContent();
        
        return v;
    }
}
