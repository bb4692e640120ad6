/*
 * Swallows every touch event: onTouch does nothing and returns true.
 */
package jp.co.solnevan.mtl.camerancollage.widget.gesture;

import android.view.MotionEvent;
import android.view.View;

public class NoOpTouchListener implements View.OnTouchListener {

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		return true;
	}

}
