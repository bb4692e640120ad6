/*
 * A custom view that draws a collage document, scaled so the logical canvas width fills the view,
 * and routes finger input to the document's objects. onDraw scales and then shifts the canvas by
 * canvasOffsetY. Touch handlers undo that mapping by dividing by canvasScale and subtracting the
 * offset. onTouchEvent hands every event to the tap detector first and then to the pointer
 * tracker. handleTouchDown, handleTouchMove and handleTouchUp bind pointers to objects and forward
 * them to each object's delete-button, scale-button or body handlers. Single, double and long taps
 * are resolved separately and reported through the listener. setCollageData must be called before
 * touches arrive, because the touch and tap paths read collageData without checking it.
 */
package jp.co.solnevan.mtl.camerancollage.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.List;

import jp.co.solnevan.mtl.camerancollage.bitmap.BitmapUtils;
import jp.co.solnevan.mtl.camerancollage.collage.BgObject;
import jp.co.solnevan.mtl.camerancollage.collage.CollageObject;
import jp.co.solnevan.mtl.camerancollage.collage.LayoutInfo;
import jp.co.solnevan.mtl.camerancollage.collage.PhotoObject;
import jp.co.solnevan.mtl.camerancollage.collage.TemplateBgObject;
import jp.co.solnevan.mtl.camerancollage.collage.TemplateObject;
import jp.co.solnevan.mtl.camerancollage.model.CollageDocument;
import jp.co.solnevan.mtl.camerancollage.widget.gesture.TapCallback;
import jp.co.solnevan.mtl.camerancollage.widget.gesture.TapGestureHandler;

import qpmt.afgcx.qbechz.R;

public class CCCanvas extends CCView implements TapCallback {
	@SuppressWarnings("unused")
	static final String TAG = CCCanvas.class.getSimpleName();

	/**
	 * Holds the points whose frames are drawn from deleteAnimBitmap, using its clipRect, while
	 * drawTouchPoints is set; start() and addTouchPoint fill it.
	 */
	private final SweepAnimation pointQueue = new SweepAnimation(this);
	private final RectF tmpRectF = new RectF();
	private final Paint borderPaint = new Paint();
	private final Rect topBorderRect = new Rect();
	private final Rect bottomBorderRect = new Rect();
	private Paint dashPaint = new Paint();
	private Path boundaryPath = new Path();
	private CollageObjectListener callback;
	private TapGestureHandler touchDetector;
	private Bitmap trashBitmap;
	private Bitmap scaleBitmap;
	private Bitmap deleteAnimBitmap;
	private CollageUpdateLoop gestureHandler = new CollageUpdateLoop(this);
	CollageDocument collageData;
	/**
	 * Logical canvas size in document units, 640x960 until setCanvasSize replaces it.
	 */
	private int canvasWidth = 640;
	private int canvasHeight = 960;
	/**
	 * Canvas units to view pixels, for example 720 / 640 = 1.125 when targetWidth * scale is 720.
	 */
	private float canvasScale = (targetWidth * scale) / canvasWidth;
	/**
	 * Half the vertical slack, in canvas units: with targetHeight * scale = 1280 and scale 1.125,
	 * (1137.8 - 960) / 2 ≈ 88.9; this is negative when the view is shorter than the canvas.
	 */
	private float canvasOffsetY = ((targetHeight * scale) / canvasScale - canvasHeight) * 0.5f;
	/**
	 * When true, onDraw draws every queued point of pointQueue.
	 */
	boolean drawTouchPoints;
	private Paint pressTintPaint;
	/**
	 * Reported once through onObjectFocused in the first frame where it is found in the document's
	 * object list, then cleared.
	 */
	private PhotoObject firstPhotoObject;
	private TouchPointerTracker touchTracker;

	public CCCanvas(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CCCanvas(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		loadBitmaps();

		pressTintPaint = new Paint();
		int color = getResources().getColor(R.color.press_tint_color);
		PorterDuffColorFilter filter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
		pressTintPaint.setColorFilter(filter);
		borderPaint.setColor(Color.GRAY);
		borderPaint.setAlpha(128);

		dashPaint = new Paint();
		dashPaint.setColor(0xffffb7b9);
		dashPaint.setStyle(Paint.Style.STROKE);
		dashPaint.setStrokeWidth(5);
		dashPaint.setPathEffect(new DashPathEffect(new float[] { 15f, 15f }, 0f));
		boundaryPath = new Path();

		touchDetector = new TapGestureHandler(context, this);

		touchTracker = new TouchPointerTracker();
		// Keeps the tracker in step with the canvas transform; setCanvasSize pushes new values
		// whenever the size changes.
		touchTracker.setScaleAndOffset(canvasScale, canvasOffsetY);
	}

	/**
	 * ドキュメント上にあるオブジェクトをタッチしているかどうか調べ、もっとも手前にあるものを返す
	 * 
	 * @param excludeOption
	 *            除外する種別。0ならすべての種別を対象にする。
	 * @return 特定の座標にあるオブジェクト。オブジェクトがなかったらnull
	 */
	private CollageObject findObjectAt(float x, float y, int excludeOption) {
		// Walks from the last index down and returns the first enabled hit. Bits of excludeOption
		// skip types: 1 skips BgObject, 2 skips TemplateObject, 4 skips TemplateBgObject. For
		// example, 3 still allows template backgrounds and 7 skips all three.
		int s = collageData.getObjectCount();
		for (int i = s - 1; i >= 0; --i) {
			CollageObject obj = collageData.getObjectAt(i);
			if (!obj.isEnable()) {
				continue;
			}
			if ((excludeOption & 1) == 1 && obj instanceof BgObject) {
				continue;
			} else if ((excludeOption & 2) == 2 && obj instanceof TemplateObject) {
				continue;
			} else if ((excludeOption & 4) == 4 && obj instanceof TemplateBgObject) {
				continue;
			} else if (obj instanceof PhotoObject) {
				PhotoObject photo = (PhotoObject) obj;
				// A photo placed in a layout is hit-tested against its layout cell rather than its
				// own bounds.
				if (photo.isLayout()) {
					if (photo.containLayout(x, y)) {
						return obj;
					}
				} else if (obj.contain(x, y)) {
					return obj;
				}
			} else if (obj.contain(x, y)) {
				return obj;
			}
		}
		return null;
	}

	/**
	 * 指のUPをあらわすイベント
	 */
	private void handleTouchUp(TouchPoint up) {
		// The pointer has already been removed by the caller, so a count of zero means the last
		// finger just lifted.
		boolean isLast = touchTracker.getPointCount() <= 0;
		// A null record, such as a cancel with no bound pointer, is treated as an up at (0, 0) at
		// time 0.
		float x = up != null ? up.posX : 0;
		float y = up != null ? up.posY : 0;
		long time = up != null ? up.time : 0;
		CollageObject selected = collageData.getSelectedObject();
		CollageObject target = (up != null && up.object != null) ? up.object : null;
		// When the last finger lifts with no object bound, the current selection still receives
		// the up so its press state ends.
		if (isLast && target == null) {
			target = selected;
		}
		if (target != null) {
			// Routes the up to the same handler group that took the down, checked in the order
			// delete button, scale button, body.
			if (target.isDeleteButtonPress()) {
				target.onDeleteTouchUp(x, y, time);
				// Releasing inside the delete button hands the object to onObjectDoubleTap; a true
				// result unbinds the pointer.
				if (target.containDel(x, y) && callback != null && callback.onObjectDoubleTap(target)) {
					up.object = null;
				}
			} else if (target.isScaleButtonPress()) {
				target.onScaleTouchUp(x, y, time);
			} else {
				target.onTouchUp(x, y, time);
			}
		}
		if (callback != null) {
			// The listener receives the selection as it was before this up was handled.
			callback.onObjectRemoved(selected);
		}
		// 上げたときに指が残ってたら新たにdownを起こさないといけない
		if (touchTracker.getPointCount() > 0) {
			// Passing false keeps the selection when the remaining fingers rest on empty space.
			handleTouchDown(false);
		}
	}

	/**
	 * 指のダウンをあらわすイベント
	 */
	private void handleTouchDown(boolean removeSelectionOnEmptyTouch) {
		// A pointer that is already bound keeps its object; the multi-touch state is reset so the
		// next two-finger move starts from fresh positions.
		TouchPoint p = touchTracker.findObjectPointer();
		if (p != null && p.object != null) {
			p.object.onTouchMoveMultiReset();
			if (callback != null) {
				callback.onObjectAdded(p.object);
			}
			return;
		}
		// いま選択されているものの受付領域を調べる
		CollageObject selected = collageData.getSelectedObject();
		if (selected != null) {
			// For each pointer in order, the current selection's delete button, then its scale
			// button, then its body are tried before any other object. The first pointer that
			// matches binds the selection.
			for (TouchPoint point : touchTracker.getTouchPoints()) {
				if (selected.containDel(point.posX, point.posY)) {
					selected.onDeleteTouchDown(point.posX, point.posY, point.time);
					point.object = selected;
					if (callback != null) {
						callback.onObjectAdded(point.object);
					}
					return;
				} else if (selected.containScale(point.posX, point.posY)) {
					selected.onScaleTouchDown(point.posX, point.posY, point.time);
					point.object = selected;
					if (callback != null) {
						callback.onObjectAdded(point.object);
					}
					return;
				} else if (selected.contain(point.posX, point.posY)) {
					selected.onTouchDown(point.posX, point.posY, point.time);
					point.object = selected;
					if (callback != null) {
						callback.onObjectAdded(point.object);
					}
					return;
				}
			}
		}
		for (TouchPoint point : touchTracker.getTouchPoints()) {
			// 1 + 2 + 4 excludes backgrounds, templates and template backgrounds, so only the
			// remaining objects can be grabbed by a drag.
			CollageObject obj = findObjectAt(point.posX, point.posY, 1 + 2 + 4);
			if (obj != null) {
				obj.onTouchDown(point.posX, point.posY, point.time);
				point.object = obj;
				if (callback != null) {
					callback.onObjectAdded(point.object);
				}
				return;
			}
		}
		// Only real down events pass true; retries from move and up keep the selection.
		if (removeSelectionOnEmptyTouch) {
			collageData.deselectAll();
		}
		if (callback != null) {
			// A null argument tells the listener that no object was grabbed.
			callback.onObjectAdded(null);
		}
	}

	/**
	 * ムーブイベントがディスパッチされたとき
	 */
	private void handleTouchMove() {
		// With no bound pointer, a move retries the hit test, so a finger that slides onto an
		// object can pick it up mid-gesture.
		TouchPoint mainPoint = touchTracker.findObjectPointer();
		if (mainPoint == null || mainPoint.object == null) {
			handleTouchDown(false);
			return;
		}
		CollageObject obj = mainPoint.object;
		if (obj.isDeleteButtonPress()) {
			// 操作中なので何もしない
			return;
		} else if (obj.isScaleButtonPress()) {
			obj.onScaleTouchMove(mainPoint.posX, mainPoint.posY, mainPoint.time);
			return;
		} else {
			// The first pointer in the tracker is skipped only when it is unbound, since that
			// finger served a selection tap. Any later pointer that differs from the main one is
			// paired with it for a two-finger move.
			if (touchTracker.getPointCount() >= 2) {
				boolean pureMulti = true;
				for (TouchPoint p : touchTracker.getTouchPoints()) {
					if (pureMulti) {
						pureMulti = false;
						if (p.object == null) {
							// DOWN時にタップされたオブジェクトがなかった＝選択用のタップに利用されたものは除外する
							continue;
						}
					}
					if (!mainPoint.equals(p)) {
						obj.onTouchMoveMulti(mainPoint.posX, mainPoint.posY, p.posX, p.posY);
						return;
					}
				}
			}
			// 最初のタッチ判定は通ってるのでムーブイベントを送る
			obj.onTouchMove(mainPoint.posX, mainPoint.posY);
		}
	}

	private void loadBitmaps() {
		// Decodes each bitmap only when it is null or recycled. The trash and scale icons are
		// resized to 70x70 and the decoded original is passed to recycleOldBitmap. The animation
		// strip keeps its decoded size.
		if (BitmapUtils.isNullOrRecycled(trashBitmap)) {
			trashBitmap = BitmapUtils.decodeResource(R.drawable.btn_trash, null);
			if (trashBitmap != null) {
				Bitmap bmp = BitmapUtils.resizeBitmap(trashBitmap, 70, 70, null);
				BitmapUtils.recycleOldBitmap(trashBitmap, bmp);
				trashBitmap = bmp;
			}
		}
		if (BitmapUtils.isNullOrRecycled(scaleBitmap)) {
			scaleBitmap = BitmapUtils.decodeResource(R.drawable.btn_scale, null);
			if (scaleBitmap != null) {
				Bitmap bmp = BitmapUtils.resizeBitmap(scaleBitmap, 70, 70, null);
				BitmapUtils.recycleOldBitmap(scaleBitmap, bmp);
				scaleBitmap = bmp;
			}
		}
		if (BitmapUtils.isNullOrRecycled(deleteAnimBitmap)) {
			deleteAnimBitmap = BitmapUtils.decodeResource(R.drawable.ic_delete_animation, null);
		}
	}

	private void updateBorders() {
		// Bands exist only when the view is taller than the canvas. The top band spans y -offset
		// to 0 and the bottom band spans canvasHeight to canvasHeight + offset. The dashed path
		// traces the canvas edges, inset by one unit on the right. Otherwise the old rects are
		// kept but are not drawn.
		if (canvasOffsetY > 0) {
			topBorderRect.left = 0;
			topBorderRect.top = (int) -canvasOffsetY;
			topBorderRect.right = canvasWidth;
			topBorderRect.bottom = 0;

			bottomBorderRect.left = 0;
			bottomBorderRect.top = canvasHeight;
			bottomBorderRect.right = topBorderRect.right;
			bottomBorderRect.bottom = bottomBorderRect.top + (int) canvasOffsetY;

			boundaryPath.reset();
			boundaryPath.lineTo(topBorderRect.left, topBorderRect.bottom);
			boundaryPath.lineTo(topBorderRect.right - 1, topBorderRect.bottom);
			boundaryPath.lineTo(bottomBorderRect.right - 1, bottomBorderRect.top);
			boundaryPath.lineTo(bottomBorderRect.left, bottomBorderRect.top);
			boundaryPath.close();
		}
	}

	public void reset() {
		gestureHandler.start();
	}

	public void addTouchPoint(float x, float y) {
		// Each call queues one point and starts the animation.
		pointQueue.points.add(new PointF(x, y));
		pointQueue.start();
	}

	/**
	 * locked turns start into a no-op. busy stays true from start until completion.
	 * pendingCallback holds the listener until it is called.
	 */
	boolean locked;
	boolean busy;
	TrimCompleteListener pendingCallback;

	/**
	 * キャンバスサイズの変更
	 */
	public void setCanvasSize(int width, int height) {
		canvasWidth = width;
		canvasHeight = height;
		// Recomputed exactly as in the field initialisers, then pushed to the tracker and used to
		// rebuild the border bands.
		canvasScale = (targetWidth * scale) / canvasWidth;
		canvasOffsetY = ((targetHeight * scale) / canvasScale - canvasHeight) * 0.5f;
		touchTracker.setScaleAndOffset(canvasScale, canvasOffsetY);
		updateBorders();
	}

	public void start(TrimCompleteListener callback) {
		if (locked) {
			return;
		}
		busy = true;
		pendingCallback = callback;
		int size = collageData.getObjectCount();
		if (size != 0) {
			// Object positions are queued from top to bottom before disposeAll empties the
			// document, because the positions cannot be read afterwards.
			for (int i = size - 1; i >= 0; i--) {
				CollageObject obj = collageData.getObjectAt(i);
				pointQueue.points.add(new PointF(obj.getX(), obj.getY()));
			}
			collageData.disposeAll();
			pointQueue.start();
		} else {
			// An empty document completes at once: busy is cleared and the listener is called on
			// this thread.
			busy = false;
			if (callback != null) {
				callback.onTrimComplete();
				pendingCallback = null;
			}
		}
	}

	@Override
	public void onDoubleTap(MotionEvent event) {
		// Example: a tap at y = 200 with scale 1.125 and offset 88.9 maps to 177.8 - 88.9 = 88.9
		// canvas units.
		float x = MotionEventCompat.getX(event, 0) / canvasScale;
		float y = MotionEventCompat.getY(event, 0) / canvasScale - canvasOffsetY;
		CollageObject selected = collageData.getSelectedObject();
		CollageObject target = null;
		if (selected != null) {
			// Taps on the selection's controller buttons are left to the touch path.
			if (selected.containDel(x, y) || selected.containScale(x, y)) {
				// 操作中なので無視
				return;
			}
			if (selected.contain(x, y)) {
				target = selected;
			}
		}
		if (target == null) {
			// Mask 3 skips backgrounds and templates but not template backgrounds, so a tap can
			// hit an object a drag cannot; the listener may receive null.
			target = findObjectAt(x, y, 3);
		}
		if (callback != null) {
			callback.onObjectDoubleTap(target);
		}
	}

	@Override
	public void onLongPress(MotionEvent event) {
		// Uses the same resolution as onDoubleTap but reports the result through onObjectChanged.
		float x = MotionEventCompat.getX(event, 0) / canvasScale;
		float y = MotionEventCompat.getY(event, 0) / canvasScale - canvasOffsetY;
		CollageObject selected = collageData.getSelectedObject();
		CollageObject target = null;
		if (selected != null) {
			if (selected.containDel(x, y) || selected.containScale(x, y)) {
				// 操作中なので無視
				return;
			}
			if (selected.contain(x, y)) {
				target = selected;
			}
		}
		if (target == null) {
			target = findObjectAt(x, y, 3);
		}
		if (callback != null) {
			callback.onObjectChanged(target);
		}
	}

	@Override
	public void onSingleTap(MotionEvent event) {
		// Uses the same resolution again and reports the result through onObjectTapped.
		float x = MotionEventCompat.getX(event, 0) / canvasScale;
		float y = MotionEventCompat.getY(event, 0) / canvasScale - canvasOffsetY;
		CollageObject selected = collageData.getSelectedObject();
		CollageObject target = null;
		if (selected != null) {
			if (selected.containDel(x, y) || selected.containScale(x, y)) {
				// 操作中なので無視
				return;
			}
			if (selected.contain(x, y)) {
				target = selected;
			}
		}
		if (target == null) {
			target = findObjectAt(x, y, 3);
		}
		if (callback != null) {
			callback.onObjectTapped(target);
		}
	}

	public boolean isSquareCanvas() {
		return canvasWidth == canvasHeight;
	}

	public boolean hasActiveTouch() {
		// True while some tracked pointer is bound to an object.
		return touchTracker.findObjectPointer() != null;
	}

	public boolean isBusy() {
		return busy;
	}

	public int getCanvasHeight() {
		return canvasHeight;
	}

	public float getCanvasOffsetY() {
		return canvasOffsetY;
	}

	public float getCanvasScale() {
		return canvasScale;
	}

	public int getCanvasWidth() {
		return canvasWidth;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (collageData == null) {
			return;
		}
		// Drawing order: the background, the layout, the other enabled objects in list order, then
		// the controllers of selected objects so that nothing covers them, then the animation
		// points, then the bands.
		canvas.save();
		canvas.scale(canvasScale, canvasScale);
		canvas.translate(0, canvasOffsetY);
		boolean hasFirstPhoto = false;

		BgObject bg = collageData.getBackground();
		if (bg != null) {
			bg.draw(canvas);
		}
		LayoutInfo info = collageData.getLayout();
		if (info != null) {
			info.draw(canvas);
		}

		List<CollageObject> objects = collageData.getObjects();
		for (CollageObject obj : objects) {
			// This check comes before the BgObject and enable filters, so a disabled first photo
			// still triggers the focus.
			if (firstPhotoObject != null && obj instanceof PhotoObject && obj.equals(firstPhotoObject)) {
				hasFirstPhoto = true;
			}
			if (obj instanceof BgObject) {
				continue;
			}
			if (!obj.isEnable()) {
				continue;
			}
			obj.draw(canvas);
		}

		// 選択中アイテムのコントローラを描画
		for (CollageObject obj : objects) {
			if (!obj.isEnable()) {
				continue;
			}
			if (obj.isSelected()) {
				obj.drawController(canvas, trashBitmap, obj.isDeleteButtonPress() ? pressTintPaint : null, scaleBitmap,
						obj.isScaleButtonPress() ? pressTintPaint : null);
			}
		}

		if (drawTouchPoints) {
			List<PointF> list = pointQueue.points;
			for (PointF pt : list) {
				float x = pt.x;
				float y = pt.y;
				tmpRectF.set(x - 50, y - 50, x + 50, y + 50);
				// Each point gets a 100x100 square centred on it, filled from the clipRect region
				// of the animation strip.
				canvas.drawBitmap(deleteAnimBitmap, pointQueue.clipRect, tmpRectF, null);
			}
		}

		if (canvasOffsetY > 0) {
			canvas.drawRect(topBorderRect, borderPaint);
			canvas.drawRect(bottomBorderRect, borderPaint);
			canvas.drawPath(boundaryPath, dashPaint);
		}
		canvas.restore();
		// Runs after restore, so the focus is reported only once per assignment and only after the
		// frame that contains the photo.
		if (hasFirstPhoto) {
			// 一枚目のフォトオブジェクトが出るタイミングでフォーカスを実行する。
			callback.onObjectFocused(firstPhotoObject);
			firstPhotoObject = null;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The tap detector sees every event before the tracker does, so both the tap callbacks and
		// the drag logic run for the same stream.
		if (touchDetector != null) {
			touchDetector.handleTouch(event);
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			touchTracker.addPointer(event);
			handleTouchDown(true);
			break;
		case MotionEvent.ACTION_MOVE:
			touchTracker.updatePointers(event);
			handleTouchMove();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			// removePointer returns the record of the lifted pointer, including any object bound
			// to it.
			handleTouchUp(touchTracker.removePointer(event));
			break;
		case MotionEvent.ACTION_CANCEL:
			// The bound pointer is captured before clear, so handleTouchUp sees zero pointers and
			// treats the cancel as the last finger lifting.
			TouchPoint p = touchTracker.findObjectPointer();
			touchTracker.clear();
			handleTouchUp(p);
			break;
		}
		// Redraws after every event and returns true, so the view keeps receiving the rest of the
		// gesture.
		invalidate();
		return true;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// Restores any of the three bitmaps that became null or recycled while the window
			// lacked focus.
			loadBitmaps();
		}
	}

	public void setCallback(CollageObjectListener callback) {
		this.callback = callback;
	}

	public void setCollageData(CollageDocument collageData) {
		this.collageData = collageData;
		// Every change to the document now triggers a redraw of this view; the call replaces any
		// listener set before.
		this.collageData.setListener(new CanvasRedrawListener(this));
	}

	public void setFirstPhotoObject(PhotoObject firstPhotoObject) {
		this.firstPhotoObject = firstPhotoObject;
	}

}
