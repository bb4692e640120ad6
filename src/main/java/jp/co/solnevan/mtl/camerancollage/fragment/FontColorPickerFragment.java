/*
 * Lets the user pick a font color for a text object from paged grids. setTextObject must be called
 * before a color is picked, because onColorSelected writes to that object; it also seeds
 * selectedId. onCreate loads the color list and the pager adapter. onCreateView wires the pager to
 * the page dots and jumps to the selected color's page. A tap on a page comes back through
 * onColorSelected, which applies the color, rebuilds the pages to move the check mark and notifies
 * a parent implementing FontColorChangeListener.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.co.solnevan.mtl.camerancollage.collage.BaseTextObject;
import jp.co.solnevan.mtl.camerancollage.collage.TextColor;
import jp.co.solnevan.mtl.camerancollage.widget.CCPageDots;
import jp.co.solnevan.mtl.camerancollage.widget.PageDotsSyncListener;

import qpmt.afgcx.qbechz.R;

public class FontColorPickerFragment extends Fragment implements ColorSelectionListener {

    private ViewPager viewPager;
    /**
     * Color values indexed by color id; the pager adapter also sizes its page count from this
     * array.
     */
    int[] colorList;
    private FontColorPagerAdapter pagerAdapter;
    private CCPageDots pageDots;
    private BaseTextObject textObject;
    /**
     * Absolute index of the current color across all pages, read by each page through
     * getSelectedColorId.
     */
    int selectedId;

    private FontColorChangeListener getParentListener(){
        FontColorChangeListener fontColorChangeListener = null;
        Fragment parentFragment = getParentFragment();
        if(parentFragment != null && parentFragment instanceof FontColorChangeListener){
            fontColorChangeListener = (FontColorChangeListener)parentFragment;
        }

        return fontColorChangeListener;
    }

    @Override
    public int getSelectedColorId() {
        return selectedId;
    }

    @Override
    public void onColorSelected(int selectedColorId) {
        selectedId = selectedColorId;
        // The text object receives both the index and the color value at that index in colorList.
        textObject.setTextColor(selectedColorId, colorList[selectedColorId]);
        // Rebuilds the pages so the old check mark clears and the new one shows.
        pagerAdapter.notifyDataSetChanged();
        FontColorChangeListener fontColorChangeListener = this.getParentListener();
        if(fontColorChangeListener != null){
            fontColorChangeListener.onFontColorChanged();
        }
    }

    public void setTextObject(BaseTextObject textObject){
        this.textObject = textObject;
        selectedId = textObject.getTextColorId();
    }

    /**
     * Needs onCreateView to have run, since viewPager and pageDots are set there.
     */
    public void refreshPage(){
        int position = pagerAdapter.getSelectedPage();
        viewPager.setCurrentItem(position);
        pageDots.setCurrentPage(position);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        colorList = TextColor.getColorList(getActivity().getApplicationContext());

        pagerAdapter = new FontColorPagerAdapter(this, getChildFragmentManager());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_font_color_picker, container, false);

        viewPager = (ViewPager)rootView.findViewById(R.id.view_pager);
        viewPager.setAdapter(pagerAdapter);
        // With saving off, the pager does not restore its own position, so the page shown always
        // comes from refreshPage.
        viewPager.setSaveEnabled(false);

        pageDots = (CCPageDots)rootView.findViewById(R.id.pagedots);
        pageDots.setMaxPage(pagerAdapter.getCount());
        // Page 0 is only a starting value; refreshPage below moves the pager and the dots to the
        // selected color's page.
        pageDots.setCurrentPage(0);
        ViewPager.OnPageChangeListener pageChangeListener = new PageDotsSyncListener(viewPager, pageDots);
        viewPager.setOnPageChangeListener(pageChangeListener);

        this.refreshPage();
        return rootView;
    }
}
