/*
 * ProgressTask hooks: onBegin and onEnd on the UI thread; doWork runs in background and returns
 * success.
 */
package jp.co.solnevan.mtl.camerancollage.loader;

import android.support.v4.app.FragmentActivity;

public interface ProgressCallback {
	
	public void onBegin(FragmentActivity context);
	public boolean doWork(FragmentActivity context, Object argument);
	public void onEnd(FragmentActivity context, boolean success);

}
