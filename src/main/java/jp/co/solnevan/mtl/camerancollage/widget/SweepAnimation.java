/*
 * Steps clipRect down the canvas in 101-pixel moves every 100 ms while the canvas draws touch
 * points. It holds the canvas's locked and drawTouchPoints flags for the whole run. At the end it
 * clears those flags and points, and fires any pending trim-complete callback.
 */
package jp.co.solnevan.mtl.camerancollage.widget;

import android.graphics.PointF;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/**
 * クリップ矩形を 101px ずつ送る5コマのコマ送りアニメーション
 * 
 */
class SweepAnimation implements Runnable {
	final CCCanvas canvas;
	public List<PointF> points;
	public Rect clipRect;
	private int step;
	
	/**
	 * Constructor.
	 * @param canvas
	 */
	SweepAnimation(CCCanvas canvas) {
		this.canvas = canvas;
		this.points = new ArrayList<PointF>();
		this.clipRect = new Rect();
	}
	
	public void start() {
		// Refuses to start while another animation holds the canvas or while a sweep is already
		// showing, and when there are no points.
		if(canvas.locked || canvas.drawTouchPoints) {
			return;
		}
		
		if(points.size() == 0) {
			return;
		}
		
		canvas.locked = true;
		canvas.drawTouchPoints = true;
		step = 0;
		clipRect.set(0, 0, 101, 101);
		canvas.postDelayed(this, 100);
	}
	
	@Override
	public void run() {
		++step;

		// Steps 1 to 5 put the top at 101, 202, 303, 404 and 505, so the sweep lasts about 500 ms.
		clipRect.top = step * 101;
		clipRect.bottom = clipRect.top + 101;

		canvas.invalidate();
		
		if(step < 5) {
			canvas.postDelayed(this, 100);
		} else {
			canvas.drawTouchPoints = false;
			canvas.locked = false;
			points.clear();
			
			// 切り抜き中の場合はここで完了通知処理を代行
			if(canvas.busy && canvas.pendingCallback != null) {
				canvas.pendingCallback.onTrimComplete();
				canvas.pendingCallback = null;
				canvas.busy = false;
			}
		}
	}
}
