/*
 * Drives a sprite-sheet loading animation on the view's message queue by moving the view's
 * frameRect across 20 square cells and invalidating after each step. start and stop toggle
 * running, and run only reposts itself while running is true.
 */
package jp.co.solnevan.mtl.camerancollage.widget;

class LoadingAnimationRunner implements Runnable {
	private int frame;
	boolean running;
	final LoadingAnimationView view;
	
	LoadingAnimationRunner(LoadingAnimationView view) {
		this.view = view;
	}
	
	public void start() {
		if(running)	return;
		
		running = true;
		frame = 0;
		view.post(this);
	}
	
	public void stop() {
		running = false;
		view.removeCallbacks(this);
	}
	
	@Override
	public void run() {
		long interval = 60;
		// The cycle wraps after 20 frames; frame 0 waits 120 ms and frame 19 waits 180 ms instead
		// of the usual 60.
		if(frame >= 20)	{
			frame = 0;
		}
		
		if(frame == 0) {
			interval += 60;
		}
		if(frame == 19) {
			interval += 120;
		}
		
		// Four cells per row, so frame 6 is column 2, row 1, giving left 2w and top w, where w is
		// frameWidth.
		int frameX = frame % 4;
		int frameY = frame / 4;
		
		view.frameRect.left = (int)(view.frameWidth * frameX);
		view.frameRect.top = (int)(view.frameWidth * frameY);
		view.frameRect.right = (int)(frameX * view.frameWidth + view.frameWidth);
		view.frameRect.bottom = (int)(frameY * view.frameWidth + view.frameWidth);
		
		view.invalidate();
		
		++frame;
		
		// Checked again here because stop may clear running while this pass is already executing.
		if(running)	{
			view.postDelayed(this, interval);
		}
	}
}
