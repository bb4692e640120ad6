/*
 * Shows one page of the color grid and reports taps to its parent fragment. newInstance stores the
 * page and current selection in the arguments, and onCreate reads them back before building the
 * adapter. The adapter then reads page and selectedId from this fragment to compute indexes and
 * the checked cell. A tap turns a grid position into an absolute index and passes it to a parent
 * implementing ColorSelectionListener. When this page becomes the visible one, setMenuVisibility
 * pulls the parent's current selection and redraws the grid.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import qpmt.afgcx.qbechz.R;

public class ColorPickerPageFragment extends Fragment implements AdapterView.OnItemClickListener {
    private static String pageKey = "page";
    private static String selectedIdKey = "selectedId";
    /**
     * Cells per page, shared by the cell adapter, the pager adapter and tap handling; changing it
     * changes how absolute indexes map to pages.
     */
    public static int pageSize = 32;

    private GridView gridView;
    private ColorPickerAdapter adapter;
    int selectedId;
    int page;

    public static ColorPickerPageFragment newInstance(int page, int selectedId) {
        Bundle args = new Bundle();
        args.putInt(pageKey, page);
        args.putInt(selectedIdKey, selectedId);
        ColorPickerPageFragment fragment = new ColorPickerPageFragment();
        fragment.setArguments(args);
        // The page starts without the user-visible hint; the pager sets it when the page is shown.
        fragment.setUserVisibleHint(false);
        return fragment;
    }

    /**
     * Gives null when there is no parent fragment or it does not implement ColorSelectionListener,
     * so every caller checks for null.
     */
    private ColorSelectionListener getParentListener() {
        ColorSelectionListener colorSelectionListener = null;
        Fragment parentFragment = getParentFragment();
        if(parentFragment != null && parentFragment instanceof ColorSelectionListener){
            colorSelectionListener = (ColorSelectionListener)parentFragment;
        }

        return colorSelectionListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arg = getArguments();
        page = arg.getInt(pageKey);
        selectedId = arg.getInt(selectedIdKey);

        adapter = new ColorPickerAdapter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_color_picker, container, false);

        gridView = (GridView)rootView.findViewById(R.id.gridview);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);

        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Example: a tap at position 3 on page 1 stores 1 * 32 + 3 = 35, the same absolute index
        // the adapter uses for that cell.
        selectedId = page * pageSize + position;
        ColorSelectionListener colorSelectionListener = this.getParentListener();
        if(colorSelectionListener != null){
            colorSelectionListener.onColorSelected(selectedId);
        }
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // Only on becoming visible: the selection may have moved on another page since this one
        // was built, so the parent's value is read again.
        if(menuVisible){
            ColorSelectionListener parentListener = this.getParentListener();
            if(parentListener != null){
                selectedId = parentListener.getSelectedColorId();
            }

            // The null check covers a call that arrives before onCreate has built the adapter.
            if(adapter != null){
                adapter.notifyDataSetChanged();
            }
        }
    }


}
