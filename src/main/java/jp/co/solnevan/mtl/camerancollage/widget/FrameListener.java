/*
 * Receives an interval time and a current frame number on each frame.
 */
package jp.co.solnevan.mtl.camerancollage.widget;

public interface FrameListener {
	void onFrame(long intervalTime, int currentFrame);
}
