/*
 * Animation loop for a collage canvas that advances every updating object by 16 ms per pass and
 * reposts itself until none are updating. The canvas's locked flag stops a second loop from
 * starting and is cleared when the loop ends.
 */
package jp.co.solnevan.mtl.camerancollage.widget;

import jp.co.solnevan.mtl.camerancollage.collage.CollageObject;

class CollageUpdateLoop implements Runnable {
	final CCCanvas canvas;
	
	/**
	 * Constructor.
	 * @param canvas
	 */
	CollageUpdateLoop(CCCanvas canvas) {
		this.canvas = canvas;
	}
	
	public void start() {
		if(canvas.locked) {
			return;
		} else {
			canvas.locked = true;
		}
		canvas.post(this);
	}
	
	@Override
	public void run() {
		boolean unfinished = false;
		for(CollageObject object : canvas.collageData.getObjects()) {
			if(object.isUpdating()) {
				// Reposting every 16 ms gives about 60 steps per second.
				object.update(16L);
				unfinished = true;
			}
		}
		canvas.invalidate();
		if(unfinished) {
			canvas.postDelayed(this, 16L);
		} else {
			canvas.locked = false;
		}
	}
}
