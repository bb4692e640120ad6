/*
 * Contract for a present description panel: toggle its visibility and let go of its views.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

interface PresentDescView {
	void setVisible(boolean visible);
	void release();
}
