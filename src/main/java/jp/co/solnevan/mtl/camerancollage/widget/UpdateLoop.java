/*
 * Advances the trim view's photo object by 16 ms per pass and reposts itself every 16 ms while the
 * object is updating. It invalidates the view each pass and clears trimActive when updating ends.
 */
package jp.co.solnevan.mtl.camerancollage.widget;

/**
 * 継続処理用ループ.
 * 
 */
class UpdateLoop implements Runnable {
	final CCPhotoTrimView view;
	
	/**
	 * Constructor.
	 * @param view
	 */
	UpdateLoop(CCPhotoTrimView view) {
		this.view = view;
	}
	
	@Override
	public void run() {
		boolean unfinished = false;
		if(view.photoObject.isUpdating()) {
			view.photoObject.update(16L);
			unfinished = true;
		}
		view.invalidate();
		if(unfinished) {
			view.postDelayed(this, 16L);
		} else {
			view.trimActive = false;
		}
	}
}
