/*
 * Turns model change notifications into redraws: every onChanged call invalidates the held
 * CCCanvas, which asks the view to draw again.
 */
package jp.co.solnevan.mtl.camerancollage.widget;

import jp.co.solnevan.mtl.camerancollage.model.ChangeListener;

class CanvasRedrawListener implements ChangeListener {
	final CCCanvas canvas;
	
	/**
	 * Constructor.
	 * @param canvas
	 */
	CanvasRedrawListener(CCCanvas canvas) {
		this.canvas = canvas;
	}
	@Override
	public void onChanged() {
		canvas.invalidate();
	}
}
