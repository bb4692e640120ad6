/*
 * Callback a label picker's parent fragment implements to learn that the text object's label
 * changed.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

public interface LabelChangeListener {
	void onLabelChanged();
}
