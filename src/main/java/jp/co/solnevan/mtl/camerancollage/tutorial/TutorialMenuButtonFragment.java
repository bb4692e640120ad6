/*
 * Shows the menu-button tutorial and, when it is closed, asks the edit activity to redraw its
 * footer menu. onCreateView makes the menu-state button in the overlay this fragment's click
 * target. onClick, when ClickGuard permits, calls dismissMenu. dismissMenu removes the fragment
 * registered under TAG and calls CollageEditActivity.refreshFooterMenu.
 */
package jp.co.solnevan.mtl.camerancollage.tutorial;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import jp.co.solnevan.mtl.camerancollage.CollageEditActivity;
import jp.co.solnevan.mtl.camerancollage.widget.ClickGuard;
import jp.co.solnevan.mtl.camerancollage.widget.gesture.NoOpTouchListener;

import qpmt.afgcx.qbechz.R;

/**
 * メニューボタン・チュートリアル
 * 
 */
public class TutorialMenuButtonFragment extends Fragment implements OnClickListener {
	/**
	 * dismissMenu uses this tag to find the fragment, so the host must add it under this string.
	 */
	public static final String TAG = TutorialMenuButtonFragment.class.getSimpleName();

	/**
	 * インスタンス生成メソッド
	 * 
	 * @return TutorialMenuButtonFragment チュートリアル・フラグメント
	 */
	public static TutorialMenuButtonFragment newInstance(){
		TutorialMenuButtonFragment fragment = new TutorialMenuButtonFragment();
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		// The view is returned unattached; the fragment manager attaches it.
		View v = inflater.inflate(R.layout.fragment_tutorial_menu_button, container, false);
		
		// フレーム部をクリックした時にイベントを透過させない為
		v.setOnTouchListener(new NoOpTouchListener());
		
		// クリックイベント
		v.findViewById(R.id.btn_collage_edit_menu_state).setOnClickListener(this);

		return v;
	}

	@Override
	public void onClick(View v) {
		// 連続クリック防止
		if (ClickGuard.canClick() == false) {
			// Clicks refused by ClickGuard leave the menu and overlay unchanged.
			return;
		}
		
		// クリック時の処理
		switch (v.getId()) {
		case R.id.btn_collage_edit_menu_state:
			dismissMenu();
			break;

		default:
			break;
		}
	}
	
	/**
	 * フラグメントを終了する
	 */
	private void dismissMenu(){
		// The host must be a CollageEditActivity; any other FragmentActivity makes this cast throw
		// ClassCastException.
		CollageEditActivity activity = (CollageEditActivity) getActivity();
		if (activity != null) {
			// チュートリアル表示用のフラグメントのインスタンスを取得する
			Fragment frament = activity.getSupportFragmentManager().findFragmentByTag(TutorialMenuButtonFragment.TAG);
			if (frament != null) {
				// チュートリアル表示用のフラグメントをコンテナから削除する
				FragmentTransaction transactioin = activity.getSupportFragmentManager().beginTransaction();
				transactioin.remove(frament);
				transactioin.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
				// The commit is scheduled rather than executed immediately, and it is allowed even
				// after state saving.
				transactioin.commitAllowingStateLoss();
			}
			
			// メニューの再表示処理
			activity.refreshFooterMenu();
		}
	}
	
}
