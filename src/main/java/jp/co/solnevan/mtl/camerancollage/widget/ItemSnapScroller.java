/*
 * Animates the items of a CCHorizontalItemViewer to a neighbouring item over 16 frames posted 16
 * ms apart, sharing velocity, snapScrolling, scrollLocked and targetPosX with the viewer.
 * scrollToNeighbor moves toward the neighbour and then commits it with setCurrentItem.
 * bounceToNeighbor jumps to the neighbour at once, moves back over the frames and leaves
 * scrollLocked set. run applies velocity each frame and on the last frame closes the remaining gap
 * to targetPosX before notifying scrollListener.
 */
package jp.co.solnevan.mtl.camerancollage.widget;

class ItemSnapScroller implements Runnable {

	final CCHorizontalItemViewer viewer;

	private int frame;
	private boolean advanceOnFinish;

	ItemSnapScroller(CCHorizontalItemViewer viewer) {
		this.viewer = viewer;
	}

	public void scrollToNeighbor(int direction) {
		if (viewer.snapScrolling) {
			// すでにスナップスクロール中
			return;
		}

		viewer.snapScrolling = true;

		// 近傍アイテムとの距離を1/16して速度計算
		switch (direction) {
			case -1: {
				int destX = (int) -((BitmapItem) viewer.items.get(viewer.prevIndex)).getPosX() - viewer.itemWidth;
				// Integer division truncates: a distance of 330 gives 20 per frame, and the final
				// step in run makes up the rest.
				viewer.velocity = destX / 16;
				break;
			}
			case 1: {
				int destX = (int) -((BitmapItem) viewer.items.get(viewer.nextIndex)).getPosX() + viewer.viewWidth;
				viewer.velocity = destX / 16;
				break;
			}
			default:throw new IllegalArgumentException("direction must be 1 or -1");
		}
		advanceOnFinish = true;

		frame = 0;
		viewer.post(this);
	}

	public void bounceToNeighbor(int direction) {
		if (viewer.snapScrolling) {
			// すでにスナップスクロール中
			return;
		}

		viewer.snapScrolling = true;

		// 近傍アイテムまで一度に動かし、戻りの速度を距離の1/16で計算
		switch (direction) {
			case -1: {
				int destX = (int) -((BitmapItem) viewer.items.get(viewer.prevIndex)).getPosX() - viewer.itemWidth;
				viewer.velocity = destX;
				viewer.moveItems();
				// The sign is flipped so the frames move back over the jump just made.
				viewer.velocity = -destX / 16;
				break;
			}
			case 1: {
				int destX = (int) -((BitmapItem) viewer.items.get(viewer.nextIndex)).getPosX() + viewer.viewWidth;
				viewer.velocity = destX;
				viewer.moveItems();
				viewer.velocity = -destX / 16;
				break;
			}
			default:throw new IllegalArgumentException("direction must be 1 or -1");
		}
		advanceOnFinish = false;
		viewer.scrollLocked = true;

		frame = 0;
		viewer.post(this);
	}

	@Override
	public void run() {
		viewer.moveItems();
		viewer.invalidate();
		// frame starts at 0, so run moves the items 15 times with velocity before the 16th call
		// does the final snap.
		if (++frame < 16) {
			viewer.postDelayed(this, 16L);
		} else {
			// 停止する
			viewer.velocity = viewer.targetPosX - ((BitmapItem) viewer.items.get(viewer.currentIndex)).getPosX();
			viewer.moveItems();
			viewer.velocity = 0;
			viewer.snapScrolling = false;
			if (advanceOnFinish) {
				viewer.scrollLocked = false;
				viewer.setCurrentItem(viewer.currentIndex);
			}
			viewer.scrollListener.onScrollFinished();
		}
	}
}
