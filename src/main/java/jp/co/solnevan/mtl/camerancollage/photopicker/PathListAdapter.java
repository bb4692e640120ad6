/*
 * Grid adapter over two parallel lists. uris identifies each item and is used for view tags and
 * check state, while paths gives the cache key and the source a DecodeTask loads from. The count
 * comes from uris, so paths must be at least as long, with matching positions. Cells show a cached
 * bitmap or a placeholder while a DecodeTask runs.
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

public class PathListAdapter extends BaseAdapter implements SelectionSource{
	
    private LayoutInflater inflater;
    /**
     * Despite its name, check marks compare this list with uris, so callers must toggle with URI
     * strings for cells to appear checked.
     */
    private ArrayList<String> selectedPaths = new ArrayList<String>();
    private List<String> uris;
    private List<String> paths;

	public PathListAdapter(Context context, List<String> uris, List<String> paths) {
        this.uris = uris;
        this.paths = paths;
        inflater = LayoutInflater.from(context);
	}
	
    @Override
    public BaseAdapter getAdapter() {
        return this;
    }

	@Override
	public void toggleSelection(String path) {
        // Toggling the same string twice removes it, so the selection holds each string at most
        // once.
        if (selectedPaths.contains(path)) {
            selectedPaths.remove(path);
        } else {
            selectedPaths.add(path);
        }		
	}

	@Override
	public String[] getSelectedPaths() {
		// Returns a new array in toggle order; an empty selection gives an empty array.
		int aLen = selectedPaths.size();
        String[] arr = new String[aLen];
        for (int i = 0; i < aLen; i++) {
            arr[i] = selectedPaths.get(i);
        }
        return arr;
	}

	@Override
	public int getSelectedCount() {
        return selectedPaths.size();
	}

	@Override
    public int getCount() {
        // paths.get is called with the same positions, so a shorter paths list throws
        // IndexOutOfBoundsException.
        return uris.size();
    }

	@Override
	public Object getItem(int args) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

    /**
     * gridviewに表示される、1つ1つの項目を作成
     * 
     * @param position 項目の位置
     * @param convertView 再利用するview
     * @param parent 親view
     */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CCCheckableImageView iv;
        // A recycled view is reused, so the tag, image and check state are all set again below.
        if (convertView == null) {
            iv = (CCCheckableImageView) inflater.inflate(
                      R.layout.grid_item_photo_picker, parent, false);
            } else {
            iv = (CCCheckableImageView) convertView;
            }
       
		String filepath = paths.get(position);
        // The tag is the URI rather than the file path, because DecodeTask compares the view tag
        // with the URI it was given.
        iv.setTag(uris.get(position));
       
		// The cache is keyed by file path, the same key DecodeTask stores under.
		Bitmap bitmap = BitmapCache.getBitmap(filepath);
        if (bitmap != null) {
            iv.setImageBitmap(bitmap);
        } else {
            // The placeholder covers the recycled cell's old image until DecodeTask finishes.
            iv.setImageResource(R.drawable.grid_item_loading);
            TaskQueue.enqueue(new DecodeTask(iv, filepath, uris.get(position)));
       }

        // The check state is reset on every bind, because recycled views keep the previous item's
        // state.
        iv.setChecked(selectedPaths.contains(uris.get(position)));
        return iv;
	}

	@Override
	public void release() {
	}

}
