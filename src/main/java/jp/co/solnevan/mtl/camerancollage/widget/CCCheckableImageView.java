/*
 * An image view that keeps its own checked flag. When checked and visible, it draws the select
 * color over the whole view and, if present, the checkmark bitmap at the bottom-right corner.
 */
package jp.co.solnevan.mtl.camerancollage.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.Checkable;

import jp.co.solnevan.mtl.camerancollage.Styleable;

/**
 * 選択状態を事実上自前でもってるCheckableImageView
 */
public class CCCheckableImageView extends CCImageView implements Checkable {
	private boolean checked;
	private Bitmap checkedBitmap;
	private int checkedColor;
	private Rect srcRect;
	private Rect dstRect;

    public CCCheckableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, Styleable.CCCheckableImageView);
        int resId = a.getResourceId(Styleable.CCCheckableImageView_checkmark, 0);
        // A transparent default leaves checkedColor at 0, which skips the fill in onDraw.
        checkedColor = a.getColor(Styleable.CCCheckableImageView_select_color, Color.TRANSPARENT);
        a.recycle();
        if(resId != 0){
            checkedBitmap = BitmapFactory.decodeResource(this.getResources()
                    , resId);
        }
        srcRect = new Rect();
        dstRect = new Rect();
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    protected void onDraw(Canvas canvas) {
    	super.onDraw(canvas);
        // The fill and badge are drawn after the image, so they appear on top of it.
        if(checked && getVisibility() == VISIBLE) {
        	if(checkedColor != 0) {
        		canvas.drawColor(checkedColor);
        	}
        	// The badge size follows the inherited scale. The badge is drawn only when
        	// checkedBitmap was supplied through the attribute.
        	if(checkedBitmap != null) {
        		// For example, a 40x40 bitmap with scale 1.5 becomes a 60x60 badge whose
        		// bottom-right corner sits at the view's bottom-right corner.
        		int width = (int)(checkedBitmap.getWidth() * scale);
        		int height = (int)(checkedBitmap.getHeight() * scale);
        		srcRect.set(0, 0, checkedBitmap.getWidth(), checkedBitmap.getHeight());
        		dstRect.set(getWidth()-width, getHeight()-height, getWidth(), getHeight());
        		canvas.drawBitmap(checkedBitmap, srcRect, dstRect, null);
        	}
        }
    }

    @Override
    public void setChecked(boolean check) {
    	// Redraws only when the value actually changes.
    	if(this.checked != check) {
    		this.checked = check;
    		invalidate();
    	}
    }
    
    @Override
    public void toggle() {
    	setChecked(!this.checked);
    }
}
