/*
 * Redraws a CCPhotoEditView every 16 ms while its photoObject is updating, advancing it by 16 ms
 * per frame, and clears trimActive once updates stop.
 */
package jp.co.solnevan.mtl.camerancollage.widget;

class PhotoEditRedrawer implements Runnable {

	final CCPhotoEditView v;

	PhotoEditRedrawer(CCPhotoEditView view) {
		this.v = view;
	}

	@Override
	public void run() {
		boolean update = false;
		if (v.photoObject.isUpdating()) {
			v.photoObject.update(16L);
			update = true;
		}

		v.invalidate();

		if (update) {
			v.postDelayed(this, 16L);
		} else {
			// 更新が終わったので再描画ループを終える
			v.trimActive = false;
		}
	}
}
