/*
 * Hides the owner's item viewer and shows its items again, then resets the animation flags even
 * when there is no viewer.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

class HideProgressRunnable implements Runnable {
	final BooksFragment owner;

	HideProgressRunnable(BooksFragment owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (owner.itemViewer != null) {
			owner.itemViewer.hide();
			// アイテムを表示
			owner.itemViewer.setItemVisible(true);
		}
		// フラグをリセット
		owner.isAnimationOut = false;
		owner.animationMode = 0;
	}
}
