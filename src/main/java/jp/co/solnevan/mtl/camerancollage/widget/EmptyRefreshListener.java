/*
 * A RefreshListener whose onRefresh does nothing; TAG holds the class name.
 */
package jp.co.solnevan.mtl.camerancollage.widget;

class EmptyRefreshListener implements RefreshListener {
	static final String TAG = EmptyRefreshListener.class.getSimpleName();
	
	@Override public void onRefresh() {}
}
