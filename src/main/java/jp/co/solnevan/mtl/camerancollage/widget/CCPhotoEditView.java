/*
 * Provides an editing surface for one photo with a trim region, drawn in a 640-wide content space
 * that is scaled to the view and centred vertically around a 960-high area. In move mode it draws
 * the TrimObject with its scale button and routes touches to the object's move and scale handlers.
 * In trim mode it records a freehand outline clamped to trimRect, both as a drawable Path and as a
 * TrimPath relative to the rectangle's top-left corner. setTrimRect and setTrimPath each rebuild
 * the drawn outline once both are present, so they can be called in either order. Every touch is
 * consumed.
 */
package jp.co.solnevan.mtl.camerancollage.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;

import jp.co.solnevan.mtl.camerancollage.bitmap.BitmapUtils;
import jp.co.solnevan.mtl.camerancollage.collage.CollageObject;
import jp.co.solnevan.mtl.camerancollage.collage.PhotoObject;
import jp.co.solnevan.mtl.camerancollage.collage.TrimObject;
import jp.co.solnevan.mtl.camerancollage.collage.TrimPath;

import qpmt.afgcx.qbechz.R;

public class CCPhotoEditView extends CCView {

    private PhotoEditRedrawer gestureHandler = new PhotoEditRedrawer(this);
    static final String TAG= CCPhotoEditView.class.getSimpleName();

    /**
     * Field initialisers run after the superclass constructor, so this uses the target width and
     * scale as set there. For example, target width 640 at scale 1.5 gives 1.5.
     */
    private float scale2 = this.targetWidth * this.scale / 640.0f;
	PhotoObject photoObject;
	/**
	 * This is the vertical offset that centres 960 content units in the view height. For example,
	 * target height 1000 at scale 1.5 with scale2 1.5 gives (1500/1.5 - 960)/2 = 20.
	 */
	private float offsetY = ((float)this.targetHeight*this.scale/scale2 - 960) * 0.5f;
	private TrimObject trimObject;
	boolean trimActive;
	private Paint trimPaint;
	private boolean trimMode;
	private RectF trimRect;
	private Path trimDrawPath;
	private TrimPath trimPath;
    private Bitmap scaleButtonBitmap;

	/**
	 * The trim outline dash pattern: 12 units drawn, then 8 skipped.
	 */
	private static final float dashIntervals[] = { 12, 8 };

	public CCPhotoEditView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CCPhotoEditView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		trimPaint = new Paint();
		trimPaint.setColor(0xFFFFB7B9);
		trimPaint.setStyle(Paint.Style.STROKE);
		trimPaint.setStrokeWidth(8);
		trimPaint.setPathEffect(new DashPathEffect(dashIntervals, 0));
        loadScaleButton();

	}

    private void loadScaleButton()
    {
        // Decodes and resizes only when the bitmap is null or recycled, so repeated focus gains
        // reuse it.
        if (BitmapUtils.isNullOrRecycled(this.scaleButtonBitmap))
        {
            Bitmap b = BitmapUtils.decodeResource(R.drawable.btn_scale, null);
            if (b != null)
            {
                // The button is sized to 70 by 70. The original and the resized bitmap are then
                // passed to BitmapUtils.recycleOldBitmap.
                Bitmap b2 = BitmapUtils.resizeBitmap(b, 70, 70, null);
                BitmapUtils.recycleOldBitmap(b, b2);
                b = b2;
            }
            this.scaleButtonBitmap = b;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean focus) {
        super.onWindowFocusChanged(focus);

        if (focus)
        {
            loadScaleButton();

        }
    }

	public TrimObject getTrimObject() {
		return trimObject;
	}

	/**
	 * 切り抜きのパスを返す
	 */
	public Path getTrimPath() {
		// Returns null until a trim path has been recorded or set.
		Path ret = null;

		if (trimPath != null)
			ret = trimPath.toPath();

		return ret;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.save();

		// The canvas is scaled first and then translated, so offsetY is in content units.
		canvas.scale(this.scale2, this.scale2);
		canvas.translate(0, this.offsetY);

		// これは描画フェーズ
		if (this.photoObject != null)
			this.photoObject.draw(canvas);

		if (trimMode) {
			// 枠にあったパスを描画
			if (trimDrawPath != null)
				canvas.drawPath(trimDrawPath, trimPaint);
		} else {
			// 枠を動かすモードなので、通常のTrimObjectを描画
			if (trimObject != null)
            {
                trimObject.draw(canvas);
                // Only the scale button image is passed; the other controller images are null.
                trimObject.drawController(canvas, null, null, this.scaleButtonBitmap, null);
            }
		}

		canvas.restore();
	}

	public boolean onTouchEvent(MotionEvent event) {

        final int action = MotionEventCompat.getActionMasked(event);
        final int pointersCount = MotionEventCompat.getPointerCount(event);
        long currentTime = event.getEventTime();
        int[] pointerIds = new int[pointersCount];
        float[] pointerX = new float[pointersCount];
        float[] pointerY = new float[pointersCount];
        for (int i = 0; i < pointersCount; i++) {
            pointerIds[i] = MotionEventCompat.getPointerId(event, i);
            // Pointer positions are mapped into content space, the inverse of the scale and
            // translate in onDraw.
            pointerX[i] = MotionEventCompat.getX(event, i) / this.scale2;
            pointerY[i] = MotionEventCompat.getY(event, i) / this.scale2 - this.offsetY;
        }
		if (!this.trimMode) {
			// Without a trim object the touch is consumed and no redraw is made.
			if (this.trimObject == null) {
                return true;
			}
            else {
                CollageObject collageObj = this.trimObject;

                boolean hasContainedPos = false;
                float containedX = 0;
                float containedY = 0;


                int containedCount = 0;
                float[] containedPosX = new float[pointersCount];
                float[] containedPosY = new float[pointersCount];
                for (int i = 0; i < pointersCount; i++) {
                    // Pointers inside the object are packed at the front of the containedPos
                    // arrays. Only the first of them is used for moving.
                    boolean insideCollage = collageObj.contain(pointerX[i], pointerY[i]);
                    if (insideCollage) {
                        containedPosX[containedCount] = pointerX[i];
                        containedPosY[containedCount] = pointerY[i];
                        containedCount++;
                    }
                    if (!hasContainedPos) //断定がない場合
                    {
                        if (collageObj.isSelected()) //選択状態
                        {
                            // Scale-handle hits count only while the object is selected, and only
                            // the first pointer found on the handle is kept.
                            if (collageObj.containScale(pointerX[i], pointerY[i])) {
                                containedX = pointerX[i];
                                containedY = pointerY[i];
                                hasContainedPos = true;
                            }
                        }
                    }
                }

                switch (action) {
                    case MotionEvent.ACTION_POINTER_DOWN:
                    case MotionEvent.ACTION_DOWN:
                        // POINTER_DOWN repeats the touch-down with the lowest-index contained
                        // pointer, which need not be the new finger.
                        if (containedCount > 0) collageObj.onTouchDown(containedPosX[0], containedPosY[0], currentTime);

                        if (hasContainedPos) {
                            collageObj.onScaleTouchDown(containedX, containedY, currentTime);
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (containedCount > 0) collageObj.onTouchMove(containedPosX[0], containedPosY[0]);
                        if (hasContainedPos) {
                            collageObj.onScaleTouchMove(containedX, containedY, currentTime);
                        }
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                    case MotionEvent.ACTION_UP:
                        // On release only the scale gesture is ended; the move gesture gets no
                        // separate up call here.
                        if (hasContainedPos) {
                            collageObj.onScaleTouchUp(containedX, containedY, currentTime);
                        }
                        break;
                }
            }

		} else {

            // Trim mode requires trimRect to be set beforehand. The first pointer is clamped into
            // it, and further pointers are ignored.
            float px = Math.max(Math.min(this.trimRect.right, pointerX[0]), this.trimRect.left);
            float py = Math.max(Math.min(this.trimRect.bottom, pointerY[0]), this.trimRect.top);

			switch (action) {
			case MotionEvent.ACTION_DOWN:
				if (this.trimDrawPath == null)
					this.trimDrawPath = new Path();
				else
					this.trimDrawPath.reset();

				// DOWN starts a fresh outline, reusing the Path and TrimPath objects. MOVE and UP
				// rely on this having happened first.
				this.trimDrawPath.moveTo(px, py);
				if (trimPath == null)
					trimPath = new TrimPath();
				else
					trimPath.reset();

				// The TrimPath stores points relative to the rectangle's top-left corner. For
				// example, (150,220) in a rect at (100,200) becomes (50,20).
				trimPath.addPos(px-this.trimRect.left, py-this.trimRect.top);
				break;
			case MotionEvent.ACTION_MOVE:
				this.trimDrawPath.lineTo(px, py);
				// パスのコンバート(編集領域と切り抜き領域のサイズが違うため)
				trimPath.addPos(px-this.trimRect.left, py-this.trimRect.top);
				break;
			case MotionEvent.ACTION_UP:
				// Closing joins the last point back to the start in the drawn outline only;
				// trimPath itself is not closed here.
				this.trimDrawPath.close();
				break;
			}
		}
		// Move mode also reaches this line, so every handled gesture redraws.
		this.invalidate();
		return true;
	}

	public void setPhotoObject(PhotoObject photoObj) {
		this.photoObject = photoObj;
	}

	public void setTrimDrawPath(Path path) {
		this.trimDrawPath = path;
	}

	public void setTrimMode(boolean mode) {
		this.trimMode = mode;
	}

	public void setTrimObject(TrimObject obj) {
		// The previous trim object is disposed before it is replaced.
		if (this.trimObject != null) {
			this.trimObject.dispose();
			this.trimObject = null;
		}
		this.trimObject = obj;
	}

	public void setTrimPath(TrimPath path) {
		trimPath = path;
		if (trimRect != null)
			trimDrawPath = trimPath.toPath(trimRect.left, trimRect.top);
	}

	/**
	 * 枠の位置を設定する
	 */
	public void setTrimRect(RectF rect) {
		trimRect = rect;
		if (trimPath != null)
			trimDrawPath = trimPath.toPath(rect.left, rect.top);
	}
}
