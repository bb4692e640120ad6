/*
 * Shows the downloaded brand assets named by the id array given to newInstance in a four-column
 * grid. A tap on a real asset is reported to the hosting activity through
 * OnBrandAssetSelectedListener. The list is padded with placeholder assets of id -2, which
 * BrandAssetAdapter draws invisible and onItemClick ignores.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.List;

import jp.co.solnevan.mtl.camerancollage.brand.BrandAssetStore;
import jp.co.solnevan.mtl.camerancollage.model.ContentAsset;

import qpmt.afgcx.qbechz.R;

/**
 * Fragment for picking brand assets
 */
public class StampPickerFragment extends Fragment implements AdapterView.OnItemClickListener {

    private BrandAssetAdapter adapter;
    private BrandAssetStore brandAssetStore;
    private GridView grid;

    public static StampPickerFragment newInstance(String keyStr, long[] brandAssetIds) {


        Bundle bundle = new Bundle();
        bundle.putString("key_str", keyStr);
        bundle.putLongArray("brand_asset_ids", brandAssetIds);
        StampPickerFragment fragment = new StampPickerFragment();
        fragment.setArguments(bundle);
        return fragment;

    }

    private OnBrandAssetSelectedListener getListener() {
        FragmentActivity activity = this.getActivity();
        if (activity instanceof OnBrandAssetSelectedListener) {
            return (OnBrandAssetSelectedListener) activity;
        } else {
            return null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        long[] ids = getArguments().getLongArray("brand_asset_ids");

        brandAssetStore = new BrandAssetStore(getActivity().getApplicationContext());

        // Items are appended to this list below, so the store must return a mutable list.
        List<ContentAsset> assets = brandAssetStore.listDownloadedByIds(ids);

        // Pad with empty placeholder items
        while (assets.size() < 5) {
            // For example, two downloaded assets get three placeholders, giving five cells, while
            // five or more assets get none.
            ContentAsset emptyAsset = new ContentAsset();
            emptyAsset.setId(-2L);
            assets.add(emptyAsset);
        }

        adapter = new BrandAssetAdapter(this, assets);

        View view = inflater.inflate(R.layout.fragment_stamp_picker, container, false);

        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Sizes are tuned for a 720-pixel-wide screen and then scaled. At 1080 pixels the ratio is
        // 1.5, which gives 225-pixel columns, 30-pixel horizontal spacing and 13-pixel vertical
        // spacing after truncation.
        float widthRatio = (float) screenWidth / 720.0f;

        grid = (GridView) view.findViewById(R.id.gridview);
        grid.setColumnWidth((int) (150.0f * widthRatio));
        grid.setHorizontalSpacing((int) (20.0f * widthRatio));
        grid.setVerticalSpacing((int) (9.0f * widthRatio));
        grid.setNumColumns(4);
        grid.setOnItemClickListener(this);
        grid.setAdapter(adapter);

        return view;

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        // Do not allow interaction with empty placeholder items
        if (l == -2L) {
            return;
        }

        // If the activity does not implement the listener, the tap is dropped; otherwise the asset
        // at the tapped position is passed on.
        OnBrandAssetSelectedListener listener = getListener();
        if (listener != null) {
            ContentAsset asset = adapter.getAsset(i);
            listener.onBrandAssetSelected(asset);
        }

    }
}
