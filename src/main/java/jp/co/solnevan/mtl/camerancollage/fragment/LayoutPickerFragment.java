/*
 * Child picker for photo layouts matching the photo count and canvas shape. It shows them in a
 * ViewPager with page dots, plus a frame-width indicator, a "none" item and a button to switch
 * shape. onCreate reads the arguments and builds the pager adapter only when PhotoLayout reports
 * at least one layout; otherwise the not-available message stays visible. Every user action goes
 * to the parent fragment as a LayoutPickerListener, and is dropped when the parent does not
 * implement it.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.co.solnevan.mtl.camerancollage.collage.PhotoLayout;
import jp.co.solnevan.mtl.camerancollage.widget.CCFrameWidthIndicator;
import jp.co.solnevan.mtl.camerancollage.widget.CCPageDots;
import jp.co.solnevan.mtl.camerancollage.widget.CCTextView;
import jp.co.solnevan.mtl.camerancollage.widget.PageDotsSyncListener;
import jp.co.solnevan.mtl.camerancollage.widget.ClickGuard;
import jp.co.solnevan.mtl.camerancollage.widget.ZoomListener;

import qpmt.afgcx.qbechz.R;

/**
 * Fragment for selecting photo layouts
 */
public class LayoutPickerFragment extends Fragment implements View.OnClickListener, ZoomListener  {

    /**
     * Selected layout id, first from the arguments and replaced by onLayoutSelected.
     */
    String layoutId;
    int photoCount;
    /**
     * Layouts available for the shape and photo count; zero leaves pagerAdapter, pager and
     * pageDots null.
     */
    int layoutCount;
    
    boolean square;
    
    private LayoutPagerAdapter pagerAdapter;
    private View noneCheck;
    private ViewPager pager;
    private CCPageDots pageDots;
    
    private float frameWidthRatio;
    private CCFrameWidthIndicator widthIndicator;
    
    /**
     * Keys must match onCreate; the frame width goes under "frame_width_ratio", not under the
     * parent's "frame_width" key.
     */
    public static LayoutPickerFragment newInstance(String layoutId, int photoCount,
            float frameWithRatio, boolean square) {
        LayoutPickerFragment f = new LayoutPickerFragment();
        Bundle b = new Bundle();
        b.putString("layout_id", layoutId);
        b.putInt("photo_count", photoCount);
        b.putFloat("frame_width_ratio", frameWithRatio);
        b.putBoolean("is_square", square);
        f.setArguments(b);
        return f;
    }
    
    /**
     * Parent fragment as listener, or null when it is absent or does not implement
     * LayoutPickerListener.
     */
    private LayoutPickerListener getListener() {
        Fragment p = getParentFragment();
        return p != null && p instanceof LayoutPickerListener ? (LayoutPickerListener)p : null;
    }
    
    /**
     * Does nothing when there are no layouts. Otherwise it moves the pager and the dots together
     * to the adapter's selected page. Needs onCreateView to have set pager and pageDots.
     */
    public void selectCurrentPage() {
        if (pagerAdapter != null) {
            int index = pagerAdapter.getSelectedPage();
            pager.setCurrentItem(index);
            pageDots.setCurrentPage(index);            
        }
    }
    
    /**
     * Frame-width indicator callback; the value is forwarded to the parent unchanged.
     */
    @Override
    public void onZoom(float current) {
        LayoutPickerListener l = getListener();
        if (l != null) {
            l.onFrameWidthChanged(current);
        }
    }
    
    /**
     * The parent is told first, then the id is stored and the adapter refreshed. This uses
     * pagerAdapter without a null check, so at least one layout must exist.
     */
    void onLayoutSelected(String layoutId) {
        LayoutPickerListener l = getListener();
        if (l != null) {
            l.onLayoutSelected(layoutId);
        }
        this.layoutId = layoutId;
        pagerAdapter.notifyDataSetChanged();
        
    }
    
    /**
     * The root view is also wired here, so clicks on empty areas match no case and are consumed.
     */
    @Override
    public void onClick(View v) {
        if (ClickGuard.canClick()) {
            LayoutPickerListener l = getListener();
            if (l != null) {
                switch (v.getId()) {
                case R.id.btn_layout_canvas_size_square:
                    l.onSquareSelected();
                    break;
                    
                case R.id.btn_layout_canvas_size_rect:
                    l.onRectSelected();
                    break;
                    
                case R.id.img_picker_item_none:
                    // An empty id means no layout; the parent's onLayoutSelected ignores it when
                    // no layout was set before.
                    l.onLayoutSelected("");
                    noneCheck.setVisibility(View.VISIBLE);
                    break;
                    
                default:
                    break;
                }
            }
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        layoutId = b.getString("layout_id");
        photoCount = b.getInt("photo_count");
        square = b.getBoolean("is_square");
        layoutCount = PhotoLayout.getLayoutCount(square, photoCount);
        frameWidthRatio = b.getFloat("frame_width_ratio");
        // The adapter exists only when layouts exist; onCreateView and selectCurrentPage check the
        // same condition.
        if (layoutCount > 0) {
            pagerAdapter = new LayoutPagerAdapter(this, getChildFragmentManager());
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Square and rectangle use different layouts, each holding the button that switches to the
        // other shape.
        View v = inflater.inflate(square ? R.layout.fragment_collage_edit_layout_picker_square : R.layout.fragment_collage_edit_layout_picker,
                container, false);
        
        // prevent clicks on the fragment from going to underlying views
        v.setOnClickListener(this);
        
        if (layoutCount > 0) {
            pager = (ViewPager) v.findViewById(R.id.view_pager);
            pager.setAdapter(pagerAdapter);
            pageDots = (CCPageDots) v.findViewById(R.id.pagedots);
            pageDots.setMaxPage(pagerAdapter.getCount());
            pager.setOnPageChangeListener(new PageDotsSyncListener(pager, pageDots));
            // Opens on the page that holds the current selection.
            selectCurrentPage();
            
            View noLayoutMsg = v.findViewById(R.id.layout_not_available_layout);
            noLayoutMsg.setVisibility(View.GONE);
        }
        
        // Square mode wires the rectangle switch button and square text and artwork; the rectangle
        // branch mirrors this.
        if (square) {
            CCTextView tv = (CCTextView) v.findViewById(R.id.txt_layout_not_available);
            tv.setText(R.string.layout_not_available_square);
            View noneButton = v.findViewById(R.id.img_picker_item_none);
            noneButton.setOnClickListener(this);
            View squareToRect = v.findViewById(R.id.btn_layout_canvas_size_rect);
            squareToRect.setOnClickListener(this);
            View canvasSizeBtn = v.findViewById(R.id.img_layout_canvas_size);
            canvasSizeBtn.setBackgroundResource(R.drawable.btn_layout_canvas_size_square);
        } else {
            CCTextView tv = (CCTextView) v.findViewById(R.id.txt_layout_not_available);
            tv.setText(R.string.layout_not_available);
            View noneButton = v.findViewById(R.id.img_picker_item_none);
            noneButton.setOnClickListener(this);
            View rectToSquare = v.findViewById(R.id.btn_layout_canvas_size_square);
            rectToSquare.setOnClickListener(this);
            View canvasSizeBtn = v.findViewById(R.id.img_layout_canvas_size);
            canvasSizeBtn.setBackgroundResource(R.drawable.btn_layout_canvas_size_rect);
        }
        widthIndicator = (CCFrameWidthIndicator) v.findViewById(R.id.frame_width_indicator);
        widthIndicator.setWidthUpdateListener(this);
        // Initial ratio comes from the arguments; later changes return through onZoom.
        widthIndicator.setProgress(frameWidthRatio);
        noneCheck = v.findViewById(R.id.check_picker_none);
        
        return v;
    }
}
