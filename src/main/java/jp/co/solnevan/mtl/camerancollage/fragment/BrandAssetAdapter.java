/*
 * Feeds a grid with brand assets: each cell is an ImageView whose picture is loaded by a
 * BrandAssetImageTask queued on TaskQueue, while assets whose id is -2 become invisible cells with
 * nothing loaded. The item id it reports is the asset id, which StampPickerFragment's click
 * handler reads to ignore those cells.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

import jp.co.solnevan.mtl.camerancollage.loader.TaskQueue;
import jp.co.solnevan.mtl.camerancollage.model.ContentAsset;

import qpmt.afgcx.qbechz.R;

/**
 * Adapter for rendering brand assets
 */
class BrandAssetAdapter extends BaseAdapter {

    final StampPickerFragment fragment;
    /**
     * Holds the same list object the caller passed in, not a copy, so later changes to that list
     * show up here.
     */
    private List<ContentAsset> assets;

    private LayoutInflater inflater;

    public BrandAssetAdapter(
            StampPickerFragment fragment,
            List assets) {
        super();
        this.fragment = fragment;
        this.assets = assets;
        inflater = LayoutInflater.from(fragment.getActivity());
    }

    public ContentAsset getAsset(int position) {
        return assets.get(position);
    }

    @Override
    public int getCount() {
        return assets.size();
    }

    @Override
    public Object getItem(int position) {
        return getAsset(position);
    }

    @Override
    public long getItemId(int position) {
        return assets.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new view is inflated on every call and convertView is ignored, so each visible cell
        // gets its own view and its own load task.
        ImageView imageView = (ImageView) inflater.inflate(R.layout.grid_item_brand_asset_picker, parent, false);

        long itemId = getItemId(position);

        // -2 marks an empty placeholder item
        if (itemId != -2L) {
            TaskQueue.enqueue(new BrandAssetImageTask(imageView, assets.get(position)));
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.INVISIBLE);
        }

        return imageView;

    }

}
