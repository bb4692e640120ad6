/*
 * Callback that a parent fragment implements to receive the frame id the user picked.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

public interface FrameSelectionListener {
	void onFrameSelected(long frameId);
}
