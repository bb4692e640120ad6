/*
 * Implements a draggable slider: a background track, a bar filled in proportion to progress, and a
 * knob whose left edge sits at progress times the track width. Drawing and hit testing both work
 * in unscaled units, with touch X divided by the inherited scale factor. A drag starts only when
 * ACTION_DOWN lands within half a knob width of the knob centre. Later moves set progress from the
 * touch position, clamped to 0..1. Handled events report the current progress to the ZoomListener
 * through onZoom. Bitmaps are reloaded on window focus gain if they were recycled.
 */
package jp.co.solnevan.mtl.camerancollage.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import qpmt.afgcx.qbechz.R;

public class CCFrameWidthIndicator extends CCView
{
    static final String TAG = CCFrameWidthIndicator.class.getSimpleName();
    private Bitmap backgroundBitmap;
    private Bitmap barBitmap;
    private Bitmap knobBitmap;
    private float progress = 0.0F;
    private Rect leftCapRect;
    private Rect rightCapRect;
    private boolean dragging;
    private ZoomListener widthUpdateListener;
    private RectF leftCapDstRect;
    private RectF rightCapDstRect;
    private float knobHalfWidth;

    public CCFrameWidthIndicator(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public CCFrameWidthIndicator(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        loadBitmaps();
        // These are fixed slices of the bar image. Columns 0-5 form the left cap drawn at its own
        // width, and columns 5-7 are stretched to the fill length.
        this.leftCapRect = new Rect(0, 0, 5, 12);
        this.rightCapRect = new Rect(5, 0, 7, 12);
        this.leftCapDstRect = new RectF();
        this.rightCapDstRect = new RectF();
        // Half the knob width is the margin that keeps the knob centre aligned with the track
        // ends. Both onDraw and onTouchEvent use it.
        this.knobHalfWidth = (0.5F * this.knobBitmap.getWidth());
    }

    private void loadBitmaps()
    {
        if ((this.barBitmap == null) || (this.barBitmap.isRecycled())) {
            this.barBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.frame_width_indicator_bar);
        }
        if ((this.backgroundBitmap == null) || (this.backgroundBitmap.isRecycled())) {
            this.backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_frame_width_indicator);
        }
        if ((this.knobBitmap == null) || (this.knobBitmap.isRecycled())) {
            this.knobBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.frame_width_knob);
        }
    }

    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        canvas.save();
        canvas.scale(this.scale, this.scale);

        float knobX = this.knobHalfWidth;
        // The track is shifted right by half a knob plus 8, so the knob can sit over its start
        // without being clipped.
        canvas.drawBitmap(this.backgroundBitmap, knobX + 8.0F, 20.0F, null);
        if (this.progress > 0.01F)
        {

            float barPadding = 5.0F;
            int barHeight = this.leftCapRect.bottom;
            int topPadding = 7;
            int bottomPadding = 7;

            float barX = 12.0F + knobX;

            // 336 is the full fill length at progress 1, in the same unscaled units as the
            // bitmaps.
            float barWidth = 336.0F * this.progress;
            this.leftCapDstRect.left = barX;

            // Cap and fill occupy y 27 to 39: the 12-unit slice height, placed 7 units below the
            // track top at y 20.
            this.leftCapDstRect.top = (topPadding + 20);
            this.leftCapDstRect.right = (barX + barPadding);
            this.leftCapDstRect.bottom = (barHeight + 20 + bottomPadding);
            canvas.drawBitmap(this.barBitmap, this.leftCapRect, this.leftCapDstRect, null);

            this.rightCapDstRect.left = (barX + barPadding);
            this.rightCapDstRect.top = (topPadding + 20);
            this.rightCapDstRect.right = (barX + barPadding + barWidth);
            this.rightCapDstRect.bottom = (bottomPadding + (barHeight + 20));
            canvas.drawBitmap(this.barBitmap, this.rightCapRect, this.rightCapDstRect, null);
        }

        // The knob is drawn after the bar so it stays on top. Its left edge is at progress times
        // the track width.
        knobX = this.backgroundBitmap.getWidth() * this.progress;
        canvas.drawBitmap(this.knobBitmap, knobX, 0.0F, null);

        canvas.restore();
    }

    public boolean onTouchEvent(MotionEvent ev)
    {
        boolean isHandled = true;
        // Touch X is clamped to [halfKnob, trackWidth + halfKnob], the range of possible knob
        // centres.
        float _touchX = ev.getX() / this.scale;
        float backgroundWidth = this.backgroundBitmap.getWidth();
        float halfKnobWidth = this.knobHalfWidth;
        float touchX = Math.max(halfKnobWidth, Math.min(_touchX, backgroundWidth + halfKnobWidth));
        // This is the knob centre in the same unscaled space. For example, track 400, half knob 20
        // and progress 0.5 give 220.
        float knobX = this.progress * backgroundWidth + halfKnobWidth;
        switch (ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                // Only whether a drag begins depends on the hit test. DOWN is always consumed, so
                // the later MOVE and UP events still arrive here.
                isHandled = Math.abs(knobX - touchX) < halfKnobWidth;
                this.dragging = isHandled;
                isHandled = true;
                break;
            case MotionEvent.ACTION_UP:
                this.dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (this.dragging)
                {
                    // This is the inverse of the knob-centre formula: touch 220 with half knob 20
                    // and track 400 gives (220-20)/400 = 0.5.
                    setProgress(Math.max(0.0F, Math.min(1.0F, (touchX - halfKnobWidth) / backgroundWidth)));
                    isHandled = true;
                }

                break;
            default:
                // Other actions, such as cancel, go to the superclass without notifying the
                // listener, and dragging is left as it was.
                isHandled = false;
        }

        // isHandled stays true for UP and for a MOVE without a drag, so the listener also receives
        // the unchanged progress then.
        if (isHandled) {
            if (this.widthUpdateListener != null) {
                this.widthUpdateListener.onZoom(this.progress);
            }
        }


        if (isHandled) {
            return true;
        } else {
            return super.onTouchEvent(ev);
        }

    }

    public void onWindowFocusChanged(boolean hasWindowFocus)
    {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            loadBitmaps();
        }
    }

    public void setProgress(float progress)
    {
        this.progress = progress;
        invalidate();
    }

    /**
     * Only one listener is kept, and passing null stops notifications.
     */
    public void setWidthUpdateListener(ZoomListener l)
    {
        this.widthUpdateListener = l;
    }
}
