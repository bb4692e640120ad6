/*
 * Shows the edit-menu tutorial as a single-page overlay that the user can only leave through its
 * close button. The inflated view is passed to the container by the fragment manager. Button
 * clicks go through onClick, and only clicks that ClickGuard accepts reach dismiss. dismiss
 * removes the fragment that was added under TAG.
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
 * エディター・メニュー・チュートリアル
 * 
 */
public class TutorialEditMenuFragment extends Fragment implements OnClickListener {
	/**
	 * dismiss searches the fragment manager for this tag, so the host has to add the fragment
	 * under exactly this string.
	 */
	public static final String TAG = TutorialEditMenuFragment.class.getSimpleName();

	/**
	 * インスタンス生成メソッド
	 * 
	 * @return TutorialEditMenuFragment チュートリアル・フラグメント
	 */
	public static TutorialEditMenuFragment newInstance(){
		TutorialEditMenuFragment fragment = new TutorialEditMenuFragment();
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		// The view is not attached here; the fragment manager adds it to container after
		// onCreateView returns.
		View v = inflater.inflate(R.layout.fragment_tutorial_edit_menu, container, false);
		
		// フレーム部をクリックした時にイベントを透過させない為
		v.setOnTouchListener(new NoOpTouchListener());
		
		// クリックイベント
		v.findViewById(R.id.tutorial_edit_menu_close_button).setOnClickListener(this);

		return v;
	}

	@Override
	public void onClick(View v) {
		// 連続クリック防止
		if (ClickGuard.canClick() == false) {
			// Ignored clicks leave the overlay in place with no other effect.
			return;
		}
		
		// クリック時の処理
		switch (v.getId()) {
		case R.id.tutorial_edit_menu_close_button:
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
		// A detached fragment has no activity, so a close click arriving then is a no-op.
		if (activity != null) {
			// チュートリアル表示用のフラグメントのインスタンスを取得する
			Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(TutorialEditMenuFragment.TAG);
			if (fragment != null) {
				// チュートリアル表示用のフラグメントをコンテナから削除する
				FragmentTransaction transaction =  activity.getSupportFragmentManager().beginTransaction();
				transaction.remove(fragment);
				transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
				// The transaction is allowed to commit after state saving, trading a possible lost
				// removal on restore for not crashing.
				transaction.commitAllowingStateLoss();
			}
		}
	}
	
}
