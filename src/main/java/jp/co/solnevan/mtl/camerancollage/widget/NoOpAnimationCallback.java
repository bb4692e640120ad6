/*
 * Implements each AnimationCallback method with an empty body, for places where a callback object
 * must exist but nothing should react. The owner reference is stored and never read here.
 */
package jp.co.solnevan.mtl.camerancollage.widget;

import android.view.View;

/**
 * 処理無し用Callback.
 * 
 */
class NoOpAnimationCallback implements AnimationCallback {
	final AlbumPageView owner;
	
	NoOpAnimationCallback(AlbumPageView owner) {
		this.owner = owner;
	}
	
	@Override public void onViewAnimationStart(View animationTargetView, long delay) {}
	@Override public void onAnimationStart(long intervalTime) {}
	@Override public void onAnimationFinish() {}
	@Override public void onViewAnimationFinish(View animationTargetView, long delay) {}
	@Override public void onAnimationTick(long intervalTime) {}
	@Override public void onSelect(int position) {}
	@Override public void onDeselect(int position) {}
}
