/*
 * Grid adapter with multi-selection over a fixed list of PhotoItem values. Each cell shows the
 * thumbnail for item.path from BitmapCache, or a loading image while a FileBitmapTask decodes it.
 * Selection is kept as PhotoItem objects in the order they were toggled. getSelectedPaths returns
 * their largePath values, so the grid shows one image and the caller receives another path for it.
 */
package jp.co.solnevan.mtl.camerancollage.photopicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import jp.co.solnevan.mtl.camerancollage.loader.TaskQueue;
import jp.co.solnevan.mtl.camerancollage.widget.CCCheckableImageView;

import qpmt.afgcx.qbechz.R;

public class ItemGridAdapter extends BaseAdapter implements SelectionSource {
    private List<PhotoItem> items;
    private LayoutInflater inflater;
    /**
     * Kept in toggle order, which is also the order of the returned paths.
     */
    private ArrayList<PhotoItem> selectedItems = new ArrayList<PhotoItem>();
    
    public ItemGridAdapter(Context context, List<PhotoItem> items) {
        this.items = items;
        inflater = LayoutInflater.from(context);
    }
        
    /**
     * Linear search that returns the first item whose path equals the key; a key with no match
     * returns null.
     */
    private PhotoItem findItem(String key) {
        for (PhotoItem item : items) {
            if (item.path.equals(key)) {
                return item;
            }
        }
        return null;
    }

    @Override
    public BaseAdapter getAdapter() {
        return this;
    }

    @Override
    public void toggleSelection(String key) {
        // An unknown key makes the toggle a no-op.
        PhotoItem item = findItem(key);
        if (item != null) {
            // PhotoItem does not override equals, so contains and remove compare object identity.
            if (selectedItems.contains(item)) {
                selectedItems.remove(item);
            } else {
                selectedItems.add(item);
            }
        }
    }

    @Override
    public String[] getSelectedPaths() {
        // Selecting A and then B gives {A.largePath, B.largePath}; with nothing selected the
        // result is an empty array.
        int aLen = selectedItems.size();
        String[] arr = new String[aLen];
        for (int i = 0; i < aLen; i++) {
            arr[i] = selectedItems.get(i).largePath;
        }
        return arr;
    }

    @Override
    public int getSelectedCount() {
        return selectedItems.size();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the ID because items have no identifier of their own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CCCheckableImageView iv;
        // A recycled view is reused, so every property set below must be reset for the new
        // position.
        if (convertView == null) {
            iv = (CCCheckableImageView) inflater.inflate(
                    R.layout.grid_item_photo_picker, parent, false);
        } else {
            iv = (CCCheckableImageView) convertView;
        }

        PhotoItem item = items.get(position);
        String key = item.path;
        // The tag is set before the task is queued, so the task can check later that this cell
        // still shows the same key.
        iv.setTag(key);
        Bitmap bm = BitmapCache.getBitmap(key);
        if (bm != null) {
            iv.setImageBitmap(bm);
        } else {
            // The placeholder replaces whatever image the recycled cell showed before until the
            // decode finishes.
            iv.setImageResource(R.drawable.grid_item_loading);
            TaskQueue.enqueue(new FileBitmapTask(iv, key));
        }
        // The checked state is recomputed on each bind, because a recycled view keeps the previous
        // item's state.
        iv.setChecked(selectedItems.contains(item));
        return iv;
    }

	/**
	 * Nothing to free, because this adapter holds no cursor.
	 */
	@Override
	public void release() {
	}

}
