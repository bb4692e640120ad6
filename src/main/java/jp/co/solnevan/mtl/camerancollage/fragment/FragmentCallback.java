/*
 * Host-activity callback that DateEditFragment calls to request a redraw after edits.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

public interface FragmentCallback {
    public void onRefresh();
}
