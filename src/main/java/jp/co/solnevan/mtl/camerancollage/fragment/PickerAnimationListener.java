/*
 * Runs when the photo picker's open or close animation ends. While
 * TutorialManager.getStepTwelveShown() returns false and the fragment is attached to a
 * PhotoPickerActivity, it shows tutorial step fourteen. A detached fragment, whose activity is
 * null, shows nothing.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.support.v4.app.FragmentActivity;
import android.view.animation.Animation;

import jp.co.solnevan.mtl.camerancollage.PhotoPickerActivity;
import jp.co.solnevan.mtl.camerancollage.tutorial.TutorialManager;
import jp.co.solnevan.mtl.camerancollage.widget.animation.BaseAnimationListener;

/**
 * 開始・停止アニメーションのリスナー
 *
 */
class PickerAnimationListener extends BaseAnimationListener {
	/** 親フラグメント */
	final PhotoPickerFragment fragment;

	/**
	 * コンストラクタ。
	 * @param fragment 親フラグメント
	 */
	PickerAnimationListener(PhotoPickerFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (!TutorialManager.getStepTwelveShown()) {
			FragmentActivity context = fragment.getActivity();
			if (null != context && context instanceof PhotoPickerActivity) {
				TutorialManager.showStepFourteen(context);
			}
		}
	}
}
