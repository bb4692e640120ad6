/*
 * Shows the date-insertion tutorial as a single-page overlay with a close button. The layout is
 * inflated and the close button is wired to onClick. onClick passes through ClickGuard and then
 * calls dismiss. dismiss removes the fragment tagged TAG using a close transition.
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
 * メニュー・日付挿入・チュートリアル
 * 
 */
public class TutorialMenuDateFragment extends Fragment implements OnClickListener {
	/**
	 * The host must add this fragment under this tag for dismiss to find and remove it.
	 */
	public static final String TAG = TutorialMenuDateFragment.class.getSimpleName();

	/**
	 * インスタンス生成メソッド
	 * 
	 * @return TutorialMenuDateFragment チュートリアル・フラグメント
	 */
	public static TutorialMenuDateFragment newInstance(){
		TutorialMenuDateFragment fragment = new TutorialMenuDateFragment();
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false since the fragment manager adds the view to container.
		View v = inflater.inflate(R.layout.fragment_tutorial_menu_date, container, false);
		
		// フレーム部をクリックした時にイベントを透過させない為
		v.setOnTouchListener(new NoOpTouchListener());
		
		// クリックイベント
		v.findViewById(R.id.tutorial_menu_date_close_button).setOnClickListener(this);
		
		return v;
	}

	@Override
	public void onClick(View v) {
		// 連続クリック防止
		if (ClickGuard.canClick() == false) {
			// A rejected click has no effect.
			return;
		}
		
		// クリック時の処理
		switch (v.getId()) {
		case R.id.tutorial_menu_date_close_button:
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
		// The removal is skipped when the fragment is no longer attached to an activity.
		if (activity != null) {
			// チュートリアル表示用のフラグメントのインスタンスを取得する
			Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(TutorialMenuDateFragment.TAG);
			if (fragment != null) {
				// チュートリアル表示用のフラグメントをコンテナから削除する
				FragmentTransaction transaction =  activity.getSupportFragmentManager().beginTransaction();
				transaction.remove(fragment);
				transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
				// Allows committing after onSaveInstanceState; a later state restore can bring the
				// tutorial back.
				transaction.commitAllowingStateLoss();
			}
		}
	}
	
}
