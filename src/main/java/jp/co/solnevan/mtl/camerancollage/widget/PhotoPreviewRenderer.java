/*
 * Draws a magnified preview of a photo object near the touch point. The object is first drawn into
 * an offscreen black buffer, together with an optional path and a highlight dot. A BitmapShader
 * then samples a 150-unit square around the point from that buffer into a rounded rectangle with a
 * white border, placed above the touch. The preview stays off until setEnabled(true) is called.
 */
package jp.co.solnevan.mtl.camerancollage.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import jp.co.solnevan.mtl.camerancollage.collage.PhotoObject;

/**
 * 写真ヘッドプレビュー描画用クラス
 * 
 */
class PhotoPreviewRenderer {
	/**
	 * Margin, in unscaled units, added around the photo in the buffer so points near an edge still
	 * have a full square to sample.
	 */
	private static final int PREVIEW_IMAGE_OFFSET = 75;
	private static final int PREVIEW_IMAGE_PADDING = 3;
	
	private static final float BORDER_WIDTH = PREVIEW_IMAGE_PADDING;
	private static final float ROUND_RECT_RADIUS = 6;
	private static final int BORDER_COLOR = Color.WHITE;
	private static final int HIGHLIGHT_COLOR = 0xFFFF1493;
	
	private Canvas bufferCanvas;
	
	private RectF rect;
	private Paint highlightPaint;
	private Paint borderPaint;
	private Paint shaderPaint;
	private BitmapShader shader;
	private float scale;
	private float inverseScale;
	private Matrix matrix;
	private boolean enabled;
	
	/**
	 * @param maxSizeX
	 * @param maxSizeY
	 * @param scale
	 */
	public PhotoPreviewRenderer(int maxSizeX, int maxSizeY, float scale) {
		// With scale 2 and max size 400 by 300, offset is 150 and the buffer is 1100 by 900
		// pixels.
		int offset = (int)(PREVIEW_IMAGE_OFFSET * scale);
		
		Bitmap bufferBitmap = Bitmap.createBitmap(
				(int)(maxSizeX * scale) + offset * 2, (int)(maxSizeY * scale) + offset * 2, Bitmap.Config.ARGB_8888);
		bufferCanvas = new Canvas(bufferBitmap);
		bufferCanvas.drawColor(Color.BLACK);
		
		shader = new BitmapShader(bufferBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		this.scale = scale;
		this.inverseScale = 1 / this.scale;
		matrix = new Matrix();
		
		shaderPaint = new Paint(Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);
		shaderPaint.setShader(shader);
		shaderPaint.setStyle(Paint.Style.FILL);
		
		rect = new RectF();
		borderPaint = new Paint(Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);
		borderPaint.setColor(BORDER_COLOR);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(BORDER_WIDTH);
		
		highlightPaint = new Paint(Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);
		highlightPaint.setColor(HIGHLIGHT_COLOR);
		highlightPaint.setStyle(Paint.Style.FILL);
		
		this.enabled = false;
	}
	
	/**
	 * 描画処理
	 * @param canvas
	 * @param posX
	 * @param posY
	 * @param photoObject
	 */
	public void draw(Canvas canvas, float posX, float posY, PhotoObject photoObject, Path path, Paint paint) {
		// Returns before touching the buffer while disabled or when there is no object.
		if(!enabled || photoObject == null)	return;
		
		bufferCanvas.save();
		bufferCanvas.scale(scale, scale);
		// After scaling, this shift puts object coordinate (0, 0) at buffer unit (75, 75).
		bufferCanvas.translate(PREVIEW_IMAGE_OFFSET, PREVIEW_IMAGE_OFFSET);
		bufferCanvas.drawColor(Color.BLACK);
		photoObject.draw(bufferCanvas);
		
		// The path is drawn with the caller's paint, and a 3-unit dot marks the touch point in the
		// object's coordinates.
		if(path != null) {
			bufferCanvas.drawPath(path, paint);
			bufferCanvas.drawCircle(posX, posY, 3, highlightPaint);
		}
		
		bufferCanvas.restore();
		
		posX += PREVIEW_IMAGE_OFFSET;
		posY += PREVIEW_IMAGE_OFFSET;
		
		// Point (100, 50) becomes (175, 125) in buffer units, so rect spans 100 to 250
		// horizontally and 50 to 200 vertically, matching object coordinates 25 to 175 and -25 to
		// 125.
		rect.left = posX - PREVIEW_IMAGE_OFFSET;
		rect.top = posY - PREVIEW_IMAGE_OFFSET;
		rect.right = posX + PREVIEW_IMAGE_OFFSET;
		rect.bottom = posY + PREVIEW_IMAGE_OFFSET;
		
		matrix.reset();
		// The inverse scale maps buffer pixels back to unscaled units so the shader lines up with
		// rect.
		matrix.postScale(inverseScale, inverseScale);
		matrix.postScale(1, 1, posX, posY);
		
		shader.setLocalMatrix(matrix);
		canvas.save();
		// Moves rect's top-left corner to (3, 3) so the border stroke fits, then 160 units up so
		// the preview sits above the finger.
		canvas.translate(-(rect.left - PREVIEW_IMAGE_PADDING), -(rect.top - PREVIEW_IMAGE_PADDING));
		canvas.translate(0, -160);
		// Fill first, then the border stroke, so the border is drawn over the image edge.
		canvas.drawRoundRect(rect, ROUND_RECT_RADIUS, ROUND_RECT_RADIUS, shaderPaint);
		canvas.drawRoundRect(rect, ROUND_RECT_RADIUS, ROUND_RECT_RADIUS, borderPaint);
		canvas.restore();
	}
	
	/**
	 * 有効化
	 * @param enabled
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
