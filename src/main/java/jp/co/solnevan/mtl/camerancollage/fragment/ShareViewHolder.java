/*
 * Caches a share row's child views on the row's tag, so recycled rows skip the view lookups.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class ShareViewHolder {
    View background;
    TextView label;
    ImageView icon;
    ImageView checkmark;
    View divider;
}
