package jp.co.solnevan.mtl.camerancollage.widget;

/**
 * Scrolls the items of a CCHorizontalItemViewer after a fling gesture.
 */
class ItemFlinger implements Runnable {
    final CCHorizontalItemViewer viewer;

    private float friction;
    private boolean decelerating;
    private boolean settling;

    ItemFlinger(CCHorizontalItemViewer viewer) {
        this.viewer = viewer;
        this.friction = 0.1f;
    }

    /**
     * The speed is capped at 60 px per frame in either direction.
     */
    public void fling() {
		if (Math.abs(viewer.velocity) > 60) {
			viewer.velocity = 60.0f * (viewer.velocity > 0 ? 1 : -1);
		}
        decelerating = true;
        settling = false;
        viewer.post(this);
    }

    public void stop() {
        decelerating = false;
        settling = false;
        viewer.removeCallbacks(this);
    }

    @Override
    public void run() {
        if (decelerating || settling) {
            // On each iteration reduce the velocity by a fraction
            // of the remaining velocity.
            if (decelerating) {
                // Each frame removes 10% of the speed, so 60 falls below 40 after four frames.
                viewer.velocity = (viewer.velocity * (1.0f - friction));
            }

            // If the speed drops below a minimum threshold start settling
            // onto the current item.
            if (decelerating && Math.abs(viewer.velocity) < 40.0f) {
                settling = true;
                decelerating = false;

				// The current item is chosen from where motion stopped: past the left edge moves
				// it forward, past the right edge moves it back.
				if (((BitmapItem)viewer.items.get(viewer.currentIndex)).getPosX() < 0.0f) {
					viewer.shiftCurrentItem(+1);
				} else if (((BitmapItem)viewer.items.get(viewer.currentIndex)).getPosX() > viewer.viewWidth - viewer.itemWidth) {
					viewer.shiftCurrentItem(-1);
				}

                // Head toward the target, a sixth of the remaining distance per frame.
                viewer.velocity = (viewer.targetPosX - ((BitmapItem)viewer.items.get(viewer.currentIndex)).getPosX()) / 6.0f;
            }

            // Close enough: snap onto the target.
            if (settling && Math.abs(viewer.targetPosX - ((BitmapItem)viewer.items.get(viewer.currentIndex)).getPosX()) < 40.0) {
                viewer.velocity = viewer.targetPosX - ((BitmapItem)viewer.items.get(viewer.currentIndex)).getPosX();
                settling = false;
            }

            viewer.moveItems();
            viewer.invalidate();
            // The runnable posts itself again only while a phase is active, so the loop ends on
            // its own.
            if (decelerating || settling) {
                viewer.postDelayed(this, 16L);
            }
        }
    }
} // end of ItemFlinger class
