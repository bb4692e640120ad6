/*
 * Popup window sized to wrap its content that closes when its content is tapped or when a delayed
 * self-run fires. Click, dismiss and timer paths all end in dismiss(), and onDismiss cancels any
 * pending timer so it cannot fire later.
 */
package jp.co.solnevan.mtl.camerancollage.widget;

import android.annotation.SuppressLint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import qpmt.afgcx.qbechz.R;

/**
 * タップまたは一定時間経過で閉じるポップアップ.
 * 
 */
@SuppressLint("ViewConstructor")
public class AutoDismissPopup extends PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener, Runnable {
	private int offsetX;
	private int offsetY;
	private int autoDismissDelay;
	private Handler handler = new Handler();
	
	/**
	 * Constructor.
	 * @param contentView
	 */
	public AutoDismissPopup(View contentView, int x, int y, int autoDismissDelay) {
		super(contentView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		
		setAnimationStyle(R.style.PopupWindowAnimation);
		setTouchable(true);
		setOutsideTouchable(true);
		// An empty background drawable is set together with the outside-touch flag, the usual
		// PopupWindow setup for letting taps outside the content close it.
		setBackgroundDrawable(new BitmapDrawable());
		
		contentView.setOnClickListener(this);
		setOnDismissListener(this);
		
		this.offsetX = x;
		this.offsetY = y;
		this.autoDismissDelay = autoDismissDelay;
	}
	
	@Override
	public void onClick(View v) {
		dismiss();
	}
	
	@Override
	public void onDismiss() {
		// Cancels the pending self-run so a popup closed by tap or outside touch is not dismissed
		// a second time by the timer.
		handler.removeCallbacks(this);
	}
	
	@Override
	public void run() {
		// The timer may fire after the popup has already closed, so it only dismisses while
		// showing; any exception from dismiss is swallowed.
		if(this.isShowing()) {
			try {
				dismiss();
			} catch(Exception ex) {
				// ignore
			}
		}
	}
	
	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		if(autoDismissDelay > 0) {
			// A positive autoDismissDelay only decides whether the timer is armed; the post itself
			// always uses 3000 ms.
			handler.postDelayed(this, 3000);
		}
		// Constructor offsets are added to the caller's position, so an offset of (10, 20) with x,
		// y of (5, 5) shows the popup at (15, 25).
		super.showAtLocation(parent, gravity, (offsetX + x), (offsetY + y));
	}
}
