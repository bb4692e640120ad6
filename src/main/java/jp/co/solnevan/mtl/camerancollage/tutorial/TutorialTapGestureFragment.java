/*
 * Shows the tap and gesture tutorial as a two-page overlay. onCreateView caches both page views
 * and begins on the first. The next button cross-fades to the second page, and the close button
 * calls dismiss to remove the fragment tagged TAG. onCreateAnimation gives open and close
 * transitions a fade, so the close transition set in dismiss makes the overlay fade out.
 * ClickGuard filters both buttons.
 */
package jp.co.solnevan.mtl.camerancollage.tutorial;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import jp.co.solnevan.mtl.camerancollage.widget.ClickGuard;
import jp.co.solnevan.mtl.camerancollage.widget.gesture.NoOpTouchListener;

import qpmt.afgcx.qbechz.R;

/**
 * タップ/ジェスチャー・チュートリアル
 * 
 */
public class TutorialTapGestureFragment extends Fragment implements OnClickListener {

	/**
	 * dismiss finds the fragment under this tag, so the host must add it with the same string.
	 */
	public static final String TAG = TutorialTapGestureFragment.class.getSimpleName();
	
	/** 1ページ目 */
	private View firstPage;
	
	/** 2ページ目 */
	private View secondPage;

	/**
	 * インスタンス生成メソッド
	 * 
	 * @return TutorialTapGestureFragment チュートリアル・フラグメント
	 */
	public static TutorialTapGestureFragment newInstance(){
		// No arguments are set, so each instance starts from the same state.
		TutorialTapGestureFragment fragment = new TutorialTapGestureFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the view.
		View v = inflater.inflate(R.layout.fragment_tutorial_tap_gesture, container, false);
		
		// フレーム部をクリックした時にイベントを透過させない為
		v.setOnTouchListener(new NoOpTouchListener());
		
		// クリックイベント
		v.findViewById(R.id.tutorial_tapgesture_next_button).setOnClickListener(this);
		v.findViewById(R.id.tutorial_tapgesture_close_button).setOnClickListener(this);
		
		// ページ切り替え
		// initial setting
		firstPage = v.findViewById(R.id.tutorial_tapgesture_01);
		// Page 1 is forced visible and page 2 hidden every time the view is built, so re-creation
		// restarts at page 1.
		firstPage.setVisibility(View.VISIBLE);
		secondPage = v.findViewById(R.id.tutorial_tapgesture_02);
		secondPage.setVisibility(View.GONE);
		
		return v;
	}

	@Override
	public void onClick(View v) {
		// 連続クリック防止
		if (ClickGuard.canClick() == false) {
			// Rejected clicks do nothing on either page.
			return;
		}

		// クリック時の処理
		switch (v.getId()) {
		case R.id.tutorial_tapgesture_next_button:
			// Loaded on every click, so a repeated next press replays the fade-in.
			Animation inAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
            Animation outAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
            
            //01 -> 02
			firstPage.startAnimation(outAnimation);
			firstPage.setVisibility(View.GONE);
			// Page 2 becomes visible before its fade-in starts so that the animation is drawn.
			secondPage.setVisibility(View.VISIBLE);
			secondPage.startAnimation(inAnimation);
			break;
		case R.id.tutorial_tapgesture_close_button:
			// Closing works from either page because both buttons use this listener.
			dismiss();
			break;

		default:
			break;
		}
	}

	/**
	 * Maps the transaction's transition to a fade for this fragment entering or leaving.
	 */
	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		Animation animation;

		// フラグメントのアニメーション設定
		switch (transit) {
		case FragmentTransaction.TRANSIT_FRAGMENT_OPEN:
		case FragmentTransaction.TRANSIT_FRAGMENT_CLOSE:
			// For example, a TRANSIT_FRAGMENT_OPEN with enter true loads fade_in, and the
			// TRANSIT_FRAGMENT_CLOSE from dismiss with enter false loads fade_out.
			int animId = enter ? R.anim.fade_in : R.anim.fade_out;
			animation = AnimationUtils.loadAnimation(getActivity(), animId);
			break;
		default:
			// Any other transit value falls back to the default animation.
			animation = super.onCreateAnimation(transit, enter, nextAnim);
			break;
		}

		return animation;
	}

	/**
	 * フラグメントを終了する
	 */
	private void dismiss(){
		FragmentActivity activity = getActivity();
		// The removal is skipped once the fragment is detached.
		if (activity != null) {
			// チュートリアル表示用のフラグメントのインスタンスを取得する
			Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(TutorialTapGestureFragment.TAG);
			if (fragment != null) {
				// チュートリアル表示用のフラグメントをコンテナから削除する
				FragmentTransaction transaction =  activity.getSupportFragmentManager().beginTransaction();
				transaction.remove(fragment);
				transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
				// Commits even after state saving; the removal may be lost if saved state is
				// restored.
				transaction.commitAllowingStateLoss();
			}
		}
	}
	
}
