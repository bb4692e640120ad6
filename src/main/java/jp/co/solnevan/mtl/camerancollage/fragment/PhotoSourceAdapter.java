/*
 * List adapter for the photo source rows, each showing an icon and a name from a PhotoSourceItem.
 * Rows of type 1 or 10 also start a ThumbnailLoadTask, which replaces the icon with the newest
 * gallery image under the item's path.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import qpmt.afgcx.qbechz.R;

class PhotoSourceAdapter extends BaseAdapter {
	
	LayoutInflater inflater;
	Context context;
	List<PhotoSourceItem> items;
	
	public PhotoSourceAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		
		items = new ArrayList<PhotoSourceItem>();
	}
	
	public PhotoSourceItem getItemAt(int position) {
		return items.get(position);
	}

	/**
	 * The list is replaced by reference; this method does not call notifyDataSetChanged.
	 */
	public void setItems(List<PhotoSourceItem> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = inflater.inflate(R.layout.list_item_photo_source, parent, false);
		ImageView image = (ImageView) v.findViewById(R.id.img_photo_picker_list_item);
		PhotoSourceItem item = getItemAt(position);
		// The static icon is set first so it shows until the thumbnail task finishes; each getView
		// call on such a row starts its own task.
		image.setImageResource(item.getIconResId());
		if (item.getType() == 1
				|| item.getType() == 10) {
			new ThumbnailLoadTask(image, context, item.getPath()).execute();
		}
		TextView text = (TextView) v.findViewById(R.id.txt_photo_picker_list_item);
		text.setText(item.getName());
		
		return v;
	}
}
