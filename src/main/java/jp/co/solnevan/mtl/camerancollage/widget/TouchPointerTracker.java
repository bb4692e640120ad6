/*
 * Keeps a list of active touch pointers, in the order they went down, in canvas coordinates. Down
 * events add a point, move events update matching points by pointer id, and up events remove one.
 * setScaleAndOffset must be called before events arrive for positions to be converted; until then
 * scale is 1 and offsetY is 0. Callers attach collage objects to points, and findObjectPointer
 * returns the first point that has one.
 */
package jp.co.solnevan.mtl.camerancollage.widget;

import android.support.v4.view.MotionEventCompat;
import android.view.MotionEvent;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * タッチポインタ管理用クラス.<br>
 * 
 */
class TouchPointerTracker {
	private LinkedList<TouchPoint> touchPoints;
	private float scale;
	private float offsetY;
	
	public TouchPointerTracker() {
		touchPoints = new LinkedList<TouchPoint>();
		scale = 1;
		offsetY = 0;
	}
	
	/**
	 * タッチポインタを追加.
	 * @param event
	 */
	public void addPointer(MotionEvent event) {
		int index = event.getActionIndex();
		if(index >= 0) {
			int id = MotionEventCompat.getPointerId(event, index);
			// Converts screen to canvas units: with scale 2, offsetY 10 and raw y 100, the stored
			// y is 40; offsetY is in the converted units.
			float x = MotionEventCompat.getX(event, index) / scale;
			float y = (MotionEventCompat.getY(event, index) / scale) - offsetY;
			long time = event.getEventTime();
			TouchPoint point = new TouchPoint(id, x, y, time);
			// offer appends to the tail, so list order follows pointer-down order.
			touchPoints.offer(point);
		}
	}
	
	/**
	 * タッチポインタ削除.
	 * @param event
	 * @return
	 */
	public TouchPoint removePointer(MotionEvent event) {
		TouchPoint point = null;
		if(touchPoints.size() > 0) {
			int index = event.getActionIndex();
			if(index >= 0) {
				int id = MotionEventCompat.getPointerId(event, index);
				Iterator<TouchPoint> iter = touchPoints.iterator();
				while(iter.hasNext()) {
					point = iter.next();
					if(point.pointerId == id) {
						// Removing inside the loop works only because the method returns right
						// away, before the iterator is used again.
						touchPoints.remove(point);
						return point;
					}
				}
				// If no id matches, this falls back to removing by action index, or the last point
				// when the index is past the end.
				if(index < touchPoints.size()) {
					point = touchPoints.remove(index);
				} else {
					point = touchPoints.removeLast();
				}
			}
		}
		// Null when the list is empty or the action index is negative.
		return point;
	}
	
	/**
	 * タッチポインタ更新.
	 * @param event
	 */
	public void updatePointers(MotionEvent event) {
		int pointers = event.getPointerCount();
		long time = event.getEventTime();
		// Every event pointer that matches a tracked id is updated, all with the same event time;
		// pointers not being tracked are skipped.
		for(int i = 0; i < pointers; ++i) {
			int id = MotionEventCompat.getPointerId(event, i);
			float x = MotionEventCompat.getX(event, i) / scale;
			float y = (MotionEventCompat.getY(event, i) / scale) - offsetY;
			for(TouchPoint point : touchPoints) {
				if(point.pointerId == id) {
					point.posX = x;
					point.posY = y;
					point.time = time;
					break;
				}
			}
		}
	}

	/**
	 * タッチポインタリスト取得.
	 * @return
	 */
	public LinkedList<TouchPoint> getTouchPoints() {
		// Returns the live list, so changes made by the caller change the tracker's state.
		return touchPoints;
	}
	
	/**
	 * ポインタを初期化.
	 */
	public void clear() {
		touchPoints.clear();
	}
	
	/**
	 * タッチポインタに格納されたポインタ数を取得.
	 * @return
	 */
	public int getPointCount() {
		return touchPoints.size();
	}
	
	/**
	 * TouchPoint が紐付くオブジェクトを検索.
	 * @return
	 */
	public TouchPoint findObjectPointer() {
		// Searches in down order, so the earliest pointer with an attached object wins; null if
		// none has one.
		Iterator<TouchPoint> iter = touchPoints.iterator();
		while(iter.hasNext()) {
			TouchPoint point = iter.next();
			if(point.object != null) {
				return point;
			}
		}
		return null;
	}
	
	/**
	 * スケールと、ポインタのポジション調整用オフセット値を指定.<br>
	 * 
	 * @param scale
	 * @param offsetY
	 */
	public void setScaleAndOffset(float scale, float offsetY) {
		this.scale = scale;
		this.offsetY = offsetY;
	}
	
	/**
	 * ポインタ情報の内容をデバッグ用文字列で取得.
	 */
	@Override
	public String toString() {
		StringBuilder format = new StringBuilder();
		int count = touchPoints.size();
		format.append("size:" + count + " ");
		for(int i = 0; i < count; ++i) {
			// Indexed get on a LinkedList walks from an end on each call, which is fine for the
			// few pointers held here.
			TouchPoint point = touchPoints.get(i);
			format.append("[index:" + i + " ");
			format.append(point.toString() + "]");
		}
		return format.toString();
	}
}
