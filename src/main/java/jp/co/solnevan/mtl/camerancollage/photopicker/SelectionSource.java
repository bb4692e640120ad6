/*
 * Contract shared by the picker grid adapters: expose the adapter, toggle and read selected paths,
 * and release resources.
 */
package jp.co.solnevan.mtl.camerancollage.photopicker;

import android.widget.BaseAdapter;

public interface SelectionSource {
    public BaseAdapter getAdapter();

    public void toggleSelection(String path);

    public String[] getSelectedPaths();

    public int getSelectedCount();
    
    public void release();

}
