/*
 * Draws a photo on a 640-unit-wide canvas scaled to the view, and either lets the user draw a
 * freehand trim outline over it or lets them drag and scale a trim object. onDraw and onTouchEvent
 * share one coordinate mapping. Drawing scales by scale3 and then shifts down 160 units, and
 * touches are divided by scale3 and shifted up 160 so points land in canvas space. trimMode picks
 * the branch for both methods. In trim mode every point is clamped into trimRect, so setTrimRect
 * must be called before the first touch. Each stroke builds a drawable Path and a TrimPath whose
 * points are relative to trimRect's top-left corner.
 */
package jp.co.solnevan.mtl.camerancollage.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import jp.co.solnevan.mtl.camerancollage.bitmap.BitmapUtils;
import jp.co.solnevan.mtl.camerancollage.collage.CollageObject;
import jp.co.solnevan.mtl.camerancollage.collage.PhotoObject;
import jp.co.solnevan.mtl.camerancollage.collage.TrimObject;
import jp.co.solnevan.mtl.camerancollage.collage.TrimPath;

import qpmt.afgcx.qbechz.R;

public class CCPhotoTrimView extends CCView {
    static final String TAG = CCPhotoTrimView.class.getSimpleName();

    /**
     * Dash of 6 on and 4 off for the trim outline, in canvas units before scale3 is applied.
     */
    private static final float[] DASH_PATTERN = { 6, 4 };

    /**
     * Scale handle image, decoded at 70x70 and reloaded whenever it is null or recycled.
     */
    private Bitmap scaleHandle;

    PhotoObject photoObject;
    private TrimObject trimObject;
    private boolean trimMode;
    private RectF trimRect;
    private Path trimDrawPath;
    private TrimPath trimPath;
    private Paint paint;
    private PhotoPreviewRenderer trimRenderer;

    public int canvasHeight;
    public int canvasWidth;
    /**
     * Factor from the 640-unit canvas to view pixels. For example, a 1080-pixel-wide display gives
     * scale 1.5, and with targetWidth 720 this is 720 * 1.5 / 640 = 1.6875.
     */
    private float scale3;
    /**
     * True while the latest event was a down or a move; read through isTouching.
     */
    private boolean touching;

    private UpdateLoop touchListener = new UpdateLoop(this);

    /**
     * タッチ状態（通常/オブジェクト動かし中/スケール中）
     */
    private int touchState = TOUCH_NONE;
    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_MOVE = 1;
    private static final int TOUCH_SCALE = 2;

    /**
     * Last clamped trim-mode touch in canvas space, which onDraw passes to the preview renderer.
     */
    private PointF lastTouchPoint = new PointF();
    boolean trimActive;

    public CCPhotoTrimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CCPhotoTrimView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        DisplayMetrics met = context.getResources().getDisplayMetrics();
        canvasWidth = 640;
        // Integer arithmetic throughout: on 1080x1920, 640 * 1920 / 1080 = 1137, and minus 460
        // gives 677.
        canvasHeight = (int) (canvasWidth * met.heightPixels / met.widthPixels - 460);
        // targetWidth and scale are already set here because the CCView constructor runs first.
        scale3 = (1.0f * targetWidth * scale) / canvasWidth;

        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setColor(0xFFFF1493);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setPathEffect(new DashPathEffect(DASH_PATTERN, 0));

        trimRenderer = new PhotoPreviewRenderer(canvasWidth, canvasHeight, scale3);

        loadScaleHandle();
    }

    private void loadScaleHandle() {
        // Decodes only when nothing usable is held, so repeated focus gains reuse the existing
        // bitmap.
        if (BitmapUtils.isNullOrRecycled(scaleHandle)) {
            Bitmap bmp = BitmapUtils.decodeResource(R.drawable.btn_scale, null);
            if (bmp != null) {
                Bitmap bmp2 = BitmapUtils.resizeBitmap(bmp, 70, 70, null);
                scaleHandle = bmp2;
                // recycleOldBitmap gets both the full-size decode and its 70x70 copy, after the
                // copy is stored.
                BitmapUtils.recycleOldBitmap(bmp, bmp2);
            } else {
                // The decode failed, so the handle stays null, and onDraw then passes null to
                // drawController.
                scaleHandle = bmp;
            }
        }
    }

    public boolean isTouching() {
        return touching;
    }

    /**
     * Resets and drops both paths, so the next trim-mode ACTION_DOWN starts a new outline with
     * moveTo instead of joining the old one.
     */
    public void clearTrimPaths() {
        if (trimDrawPath != null) {
            trimDrawPath.reset();
            trimDrawPath = null;
        }
        if (trimPath != null) {
            trimPath.reset();
            trimPath = null;
        }
    }

    public int getCanvasHeight() {
        return canvasHeight;
    }

    public int getCanvasWidth() {
        return canvasWidth;
    }

    public TrimObject getTrimObject() {
        return this.trimObject;
    }

    public TrimPath getTrimPath() {
        return trimPath;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();

        // Scaling comes before translating, so the 160 shift is in canvas units; onTouchEvent
        // undoes the two steps in reverse order.
        canvas.scale(scale3, scale3);
        canvas.translate(0, 160);

        if (photoObject != null) {
            photoObject.draw(canvas);
        }

        if (trimMode) {
            if (trimDrawPath != null) {
                canvas.drawPath(trimDrawPath, paint);
                // The preview renderer gets the photo, the outline and the last touch point. It is
                // enabled only between a trim-mode down and up.
                trimRenderer.draw(canvas, lastTouchPoint.x, lastTouchPoint.y, photoObject, trimDrawPath, paint);
            }
        } else {
            // Outside trim mode, only the trim object and its controller are drawn over the photo.
            if (trimObject != null) {
                trimObject.draw(canvas);
                trimObject.drawController(canvas, null, null, scaleHandle, null);
            }
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = MotionEventCompat.getActionMasked(event);
        final int cnt = MotionEventCompat.getPointerCount(event);
        final long time = event.getEventTime();

        // Only a down or a move counts as touching. Every other action, including a second
        // finger's down or up, clears the flag.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                touching = true;
                break;
            default:
                touching = false;
                break;
        }

        int[] idx = new int[cnt];
        float[] xx = new float[cnt];
        float[] yy = new float[cnt];
        // Converts each pointer into canvas space by inverting onDraw's scale and translate. For
        // example, a touch at y 540 with scale3 1.6875 maps to 540 / 1.6875 = 320, then 320 - 160
        // = 160.
        for (int i = 0; i < cnt; i++) {
            idx[i] = MotionEventCompat.getPointerId(event, i);
            xx[i] = MotionEventCompat.getX(event, i) / scale3;
            yy[i] = MotionEventCompat.getY(event, i) / scale3 - 160;
        }

        if (!trimMode) {
            if (this.trimObject == null) {
                // Consumes the event without redrawing when there is no object to move.
                return true;
            }
            final CollageObject obj = this.trimObject;
            int mcnt = 0;
            float mx = 0, my = 0;
            int acnt = 0;
            float ax = 0, ay = 0;
            float[] mxx = new float[cnt];
            float[] myy = new float[cnt];
            // Pointers inside the object are packed to the front of mxx and myy. At most one
            // pointer on the scale handle is recorded, and only while idle and while the object is
            // selected.
            for (int i = 0; i < cnt; i++) {
                if (obj.contain(xx[i], yy[i])) {
                    mxx[mcnt] = xx[i];
                    myy[mcnt] = yy[i];
                    mcnt++;
                }
                if (touchState == TOUCH_NONE) {
                    if (acnt == 0 && obj.isSelected() && obj.containScale(xx[i], yy[i])) {
                        ax = xx[i];
                        ay = yy[i];
                        acnt++;
                    }
                }
            }

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN:
                    // A gesture starts only from idle. A hit on the scale handle is checked second
                    // and overrides a body hit, so scaling wins when both apply.
                    if (touchState == TOUCH_NONE) {
                        if (mcnt > 0) {
                            obj.onTouchDown(mxx[0], myy[0], time);
                            touchState = TOUCH_MOVE;
                        }
                        if (acnt > 0) {
                            obj.onScaleTouchDown(ax, ay, time);
                            touchState = TOUCH_SCALE;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    // Any lifted finger ends the gesture and returns to idle, even while other
                    // fingers stay down. The end of a scale is reported at pointer 0.
                    if (touchState == TOUCH_SCALE) {
                        obj.onScaleTouchUp(xx[0], yy[0], time);
                    }
                    touchState = TOUCH_NONE;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (touchState == TOUCH_MOVE) {
                        // Two or more pointers inside the object give a two-finger move, which is
                        // passed pointers 0 and 1 by event index.
                        if (mcnt > 1) {
                            obj.onTouchMoveMulti(xx[0], yy[0], xx[1], yy[1]);
                        } else {
                            obj.onTouchMove(xx[0], yy[0]);
                        }
                    }
                    if (touchState == TOUCH_SCALE) {
                        obj.onScaleTouchMove(xx[0], yy[0], time);
                    }
                    break;
            }

        } else {
            // トリムの範囲補正
            float x = Math.max(Math.min(trimRect.right, xx[0]), trimRect.left);
            // Both coordinates of pointer 0 are clamped. For example, with left 10 and right 100,
            // x 120 becomes 100 and x 5 becomes 10.
            float y = Math.max(Math.min(trimRect.bottom, yy[0]), trimRect.top);

            // タッチ座標の保存
            lastTouchPoint.x = x;
            lastTouchPoint.y = y;

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    if (trimDrawPath == null) {
                        trimDrawPath = new Path();
                    }
                    // With no TrimPath yet, the stroke starts fresh with moveTo. Otherwise a new
                    // down joins the previous stroke with a straight line, so several strokes form
                    // one outline until clearTrimPaths is called.
                    if (trimPath == null) {
                        trimPath = new TrimPath();
                        trimDrawPath.reset();
                        trimDrawPath.moveTo(x, y);
                    } else {
                        trimDrawPath.lineTo(x, y);
                    }
                    // TrimPath points are relative to trimRect's top-left. For example, (50, 80)
                    // with the rect at (10, 20) is stored as (40, 60).
                    trimPath.addPos(x - trimRect.left, y - trimRect.top);
                    trimRenderer.setEnabled(true);
                    break;
                case MotionEvent.ACTION_UP:
                    // Lifting the finger turns the preview off but keeps both paths.
                    trimRenderer.setEnabled(false);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // These null checks cover a move that arrives with no prior down in trim mode.
                    if (trimDrawPath != null) {
                        trimDrawPath.lineTo(x, y);
                    }
                    if (trimPath != null) {
                        trimPath.addPos(x - trimRect.left, y - trimRect.top);
                    }
                    break;
            }
        }

        // Every event reaching this point triggers a redraw and is consumed, so parent views never
        // receive these touches.
        invalidate();
        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            // Reloads the handle if it is null or recycled by the time focus returns.
            loadScaleHandle();
        }
    }

    public void setPhotoObject(PhotoObject photoObject) {
        this.photoObject = photoObject;
    }

    /**
     * Replaces the drawn outline directly. If trimPath is still null, the next down resets this
     * path and starts over.
     */
    public void setTrimDrawPath(Path trimDrawPath) {
        this.trimDrawPath = trimDrawPath;
    }

    public void setTrimMode(boolean trimMode) {
        this.trimMode = trimMode;
    }

    public void setTrimObject(TrimObject trimObject) {
        // Disposes the previously held trim object before storing the new one.
        if (this.trimObject != null) {
            this.trimObject.dispose();
            this.trimObject = null;
        }
        this.trimObject = trimObject;
    }

    public void setTrimRect(RectF trimRect) {
        this.trimRect = trimRect;
        if (trimPath != null) {
            // Hands an existing TrimPath the new rectangle's top-left, the same origin that addPos
            // points were made relative to.
            trimPath.toPath(trimRect.left, trimRect.top);
        }
    }
}
