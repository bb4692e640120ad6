/*
 * A FrameListener that ignores every frame; TAG holds the class's simple name.
 */
package jp.co.solnevan.mtl.camerancollage.widget;

class EmptyFrameListener implements FrameListener {
	static final String TAG = EmptyFrameListener.class.getSimpleName();
	
	@Override
	public void onFrame(long interval, int frameEnd) {}
}
