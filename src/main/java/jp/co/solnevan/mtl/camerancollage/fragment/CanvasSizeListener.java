/*
 * Callback for the canvas shape pick: true means square, false means rectangle.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

public interface CanvasSizeListener {
	public void onCanvasSizeSelected(boolean square);
}
