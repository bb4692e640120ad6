/*
 * Callback a font picker's parent fragment implements to learn that the edited text object's font
 * changed.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

public interface FontChangeListener {
	void onFontChanged();
}
