/*
 * Works like HideProgressRunnable but calls reset() instead of hide() on the viewer; the flags are
 * cleared even without a viewer.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

/**
 * ビューをリセットするランナブル
 */
class ResetDownloadRunnable implements Runnable {
	final BooksFragment owner;

	ResetDownloadRunnable(BooksFragment owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (owner.itemViewer != null) {
			owner.itemViewer.reset();
			// アイテムを表示
			owner.itemViewer.setItemVisible(true);
		}
		// フラグをリセット
		owner.isAnimationOut = false;
		owner.animationMode = 0;
	}
}
