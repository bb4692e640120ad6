/*
 * Runs onComplete for each Task a worker posts, on this handler's thread.
 */
package jp.co.solnevan.mtl.camerancollage.loader;

import android.os.Handler;
import android.os.Message;

class MainHandler extends Handler {

	@Override
	public void handleMessage(Message msg) {
		Task t = (Task) msg.obj;
		t.onComplete();
	}
	
}
