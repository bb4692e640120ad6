package jp.co.solnevan.mtl.camerancollage.widget;

/**
 * Slides all items of a CCHorizontalItemViewer sideways in 12 steps posted 16 ms apart, then
 * tells the viewer's animation listener.
 */
class ItemSlider implements Runnable {
	final CCHorizontalItemViewer viewer;

	private float step;
	private float end;
	private int frame;

	ItemSlider(CCHorizontalItemViewer viewer) {
		this.viewer = viewer;
	}

	public void start(float from, float to) {
		viewer.removeCallbacks(this);
		viewer.slideOffset = from;
		end = to;
		step = (to - from) / 12;
		frame = 0;
		viewer.invalidate();
		viewer.postDelayed(this, 16L);
	}

	@Override
	public void run() {
		if (++frame < 12) {
			viewer.slideOffset += step;
			viewer.postDelayed(this, 16L);
		} else {
			viewer.slideOffset = end;
			viewer.animationListener.onRefresh();
		}
		viewer.invalidate();
	}
}
