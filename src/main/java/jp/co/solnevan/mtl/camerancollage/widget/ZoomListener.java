/*
 * Receives a scale value whenever a zoom occurs.
 */
package jp.co.solnevan.mtl.camerancollage.widget;

public interface ZoomListener {
	void onZoom(float scale);
}
