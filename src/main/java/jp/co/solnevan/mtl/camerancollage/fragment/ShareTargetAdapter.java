/*
 * Base adapter for the share lists. A subclass supplies its rows through createTargets and says
 * whether rows show a checkmark through showsCheckmarks; both are read once in the constructor.
 * getView gives each row a top, middle or bottom cell background by its position, and onItemClick
 * turns a tapped position into that row's id for onTargetClicked.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import qpmt.afgcx.qbechz.R;

abstract class ShareTargetAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    private boolean showCheckmarks;
    private LayoutInflater inflater;
    private ArrayList<ShareTarget> targets;

    public ShareTargetAdapter(Context context) {
        super();
        inflater = LayoutInflater.from(context);
        // Both hooks run inside this constructor, before any subclass field is assigned.
        // createTargets must be overridden to return a list, because the default null would make
        // getCount throw.
        targets = createTargets();
        showCheckmarks = showsCheckmarks();
    }

    @Override
    public int getCount() {
        return targets.size();
    }

    @Override
    public Object getItem(int i) {
        return targets.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids here are just positions; the share id lives in ShareTarget.id.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {

        ShareViewHolder holder = null;

        if (convertView == null) {

            convertView = inflater.inflate(R.layout.list_item_share, parent, false);
            holder = new ShareViewHolder();

            holder.background = convertView.findViewById(R.id.share_cell_background);
            holder.label = (TextView) convertView.findViewById(R.id.txt_cell_share_target_name);
            holder.icon = (ImageView) convertView.findViewById(R.id.img_cell_share_target);
            holder.checkmark = (ImageView) convertView.findViewById(R.id.img_cell_share_checkmark);
            holder.divider = convertView.findViewById(R.id.img_cell_divider);

            convertView.setTag(holder);

        } else {
            holder = (ShareViewHolder) convertView.getTag();
        }

        // With five rows, row 0 gets the top cell, rows 1 to 3 the middle cell, and row 4 the
        // bottom cell without a divider. A single row counts as first, so it gets the top cell
        // with a divider.
        if (i == 0) { // First row
            holder.background.setBackgroundResource(R.drawable.img_share_cell_top);
            holder.divider.setVisibility(View.VISIBLE);
        } else if (i == targets.size() - 1) { // Last row
            holder.background.setBackgroundResource(R.drawable.img_share_cell_bottom);
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.background.setBackgroundResource(R.drawable.img_share_cell_middle);
            holder.divider.setVisibility(View.VISIBLE);
        }

        ShareTarget target = targets.get(i);
        holder.label.setText(target.labelResId);
        holder.icon.setImageResource(target.iconResId);
        if (showCheckmarks) {
            holder.checkmark.setImageLevel(target.checkState);
        } else {
            // The flag is fixed for each adapter, so a recycled row never needs its checkmark
            // shown again.
            holder.checkmark.setVisibility(View.GONE);
        }

        return convertView;
    }

    protected ArrayList<ShareTarget> createTargets() {
        return null;
    }

    protected void onTargetClicked(int id) {

    }

    protected boolean showsCheckmarks() {
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        onTargetClicked(targets.get(i).id);
    }
}
