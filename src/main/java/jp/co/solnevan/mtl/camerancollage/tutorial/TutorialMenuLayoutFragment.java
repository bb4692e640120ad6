/*
 * Shows the layout-menu tutorial as a single-page overlay with a close button. onCreateView
 * inflates it and routes the button's clicks to onClick. An accepted click calls dismiss, which
 * removes the fragment registered under TAG from the host's support fragment manager.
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

import jp.co.solnevan.mtl.camerancollage.widget.ClickGuard;
import jp.co.solnevan.mtl.camerancollage.widget.gesture.NoOpTouchListener;

import qpmt.afgcx.qbechz.R;

/**
 * メニュー・レイアウト・チュートリアル
 * 
 */
public class TutorialMenuLayoutFragment extends Fragment implements OnClickListener {
	/**
	 * Lookup key used by dismiss; the fragment must be added under it.
	 */
	public static final String TAG = TutorialMenuLayoutFragment.class.getSimpleName();

	/**
	 * インスタンス生成メソッド
	 * 
	 * @return TutorialMenuLayoutFragment チュートリアル・フラグメント
	 */
	public static TutorialMenuLayoutFragment newInstance(){
		TutorialMenuLayoutFragment fragment = new TutorialMenuLayoutFragment();
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because attaching is done by the fragment manager.
		View v = inflater.inflate(R.layout.fragment_tutorial_menu_layout, container, false);
		
		// フレーム部をクリックした時にイベントを透過させない為
		v.setOnTouchListener(new NoOpTouchListener());
		
		// クリックイベント
		v.findViewById(R.id.tutorial_menu_layout_close_button).setOnClickListener(this);
		
		return v;
	}

	@Override
	public void onClick(View v) {
		// 連続クリック防止
		if (ClickGuard.canClick() == false) {
			// When ClickGuard refuses the click, the overlay stays open.
			return;
		}
		
		// クリック時の処理
		switch (v.getId()) {
		case R.id.tutorial_menu_layout_close_button:
			dismiss();
			break;

		default:
			break;
		}
	}
	
	/**
	 * フラグメントを終了する
	 */
	private void dismiss(){
		FragmentActivity activity = getActivity();
		// Without an attached activity, closing does nothing.
		if (activity != null) {
			// チュートリアル表示用のフラグメントのインスタンスを取得する
			Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(TutorialMenuLayoutFragment.TAG);
			if (fragment != null) {
				// チュートリアル表示用のフラグメントをコンテナから削除する
				FragmentTransaction transaction =  activity.getSupportFragmentManager().beginTransaction();
				transaction.remove(fragment);
				transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
				// Commits even after state saving; the removal may not survive a restore.
				transaction.commitAllowingStateLoss();
			}
		}
	}
	
}
