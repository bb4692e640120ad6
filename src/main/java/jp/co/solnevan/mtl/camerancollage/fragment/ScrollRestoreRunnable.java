/*
 * Scrolls the present list back to the vertical offset that the fragment saved in onStop.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

class ScrollRestoreRunnable implements Runnable {
	final PresentListFragment fragment;
	ScrollRestoreRunnable(PresentListFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void run() {
		this.fragment.scrollView.scrollTo(0, this.fragment.scrollPosition);
	}
}
