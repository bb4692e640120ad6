/*
 * A single no-argument onRefresh hook.
 */
package jp.co.solnevan.mtl.camerancollage.widget;

public interface RefreshListener {
	void onRefresh();
}
