/*
 * Base for a drawable bitmap item that keeps a scaled bounding rectangle in sync with its
 * position, size and scale; each of those setters recomputes the rectangle, and subclasses supply
 * draw.
 */
package jp.co.solnevan.mtl.camerancollage.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

public abstract class BitmapItem {
	public long itemId;
	public Bitmap bitmap;
	
	protected float posX;
	protected float posY;
	protected float width;
	protected float height;
	
	protected final RectF rect = new RectF();
	protected Rect clipRect;
	
	protected float scale;
	protected boolean selected;
	protected boolean locked;
	
	public void setPosX(float posX) {
		this.posX = posX;
		
		updateRect();
	}
	public void setSize(float width, float height) {
		this.width = width;
		this.height = height;
		
		updateRect();
	}
	
	public abstract void draw(Canvas canvas);
	
	public void setLocked(boolean locked) {
		this.locked = locked;
	}
	public long getItemId() {
		return itemId;
	}
	public void setScale(float scale) {
		this.scale = scale;
		
		updateRect();
	}
	public float getPosX() {
		return posX;
	}
	
	/**
	 * Each edge is a model coordinate times scale, e.g. posX 10, width 20, scale 2 gives left 20
	 * and right 60; scale is 0 until setScale is called, so every edge is 0 before that.
	 */
	protected void updateRect() {
		this.rect.left = this.posX * this.scale;
		this.rect.top = this.posY * this.scale;
		this.rect.right = (this.posX + this.width) * this.scale;
		this.rect.bottom = (this.posY + this.height) * this.scale;
	}
}
