/*
 * Shows the background-layout tutorial in one of two variants chosen by the caller. newInstance
 * stores the square flag in the fragment's arguments. onCreateView reads the flag back and makes
 * the matching variant visible, and it wires the close button. onClick, once ClickGuard accepts
 * the click, calls dismiss to remove the fragment registered under TAG.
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
 * メニュー・背景レイアウト・チュートリアル
 * 
 */
public class TutorialMenuBackgroundLayoutFragment extends Fragment implements OnClickListener {
	/**
	 * Lookup key for dismiss; the host must add the fragment under this tag.
	 */
	public static final String TAG = TutorialMenuBackgroundLayoutFragment.class.getSimpleName();

	/**
	 * インスタンス生成メソッド
	 * 
	 * @return TutorialMenuBackgroundLayoutFragment チュートリアル・フラグメント
	 */
	public static TutorialMenuBackgroundLayoutFragment newInstance(boolean isLayoutSquare) {
		// The flag is passed through arguments rather than a field so that it is still available
		// when the system re-creates the fragment.
		TutorialMenuBackgroundLayoutFragment fragment = new TutorialMenuBackgroundLayoutFragment();
		Bundle args = new Bundle();
		// The key "is_square" must match the one read in onCreateView; a mismatch would read false
		// and show the rect variant.
		args.putBoolean("is_square", isLayoutSquare);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_tutorial_menu_background_layout, container, false);
		
		// フレーム部をクリックした時にイベントを透過させない為
		v.setOnTouchListener(new NoOpTouchListener());
		
		// Requires the arguments set by newInstance; the flag selects which variant is shown, e.g.
		// true shows the square view and false shows the rect view.
		if (getArguments().getBoolean("is_square")) {
			v.findViewById(R.id.tutorial_menu_background_layout_square).setVisibility(View.VISIBLE);
		} else {
			// Only the chosen variant is set visible here; the other keeps whatever visibility the
			// layout gives it.
			v.findViewById(R.id.tutorial_menu_background_layout_rect).setVisibility(View.VISIBLE);
		}
		
		// クリックイベント
		v.findViewById(R.id.tutorial_menu_background_layout_close_button).setOnClickListener(this);
		
		return v;
	}

	@Override
	public void onClick(View v) {
		// 連続クリック防止
		if (ClickGuard.canClick() == false) {
			// A click that ClickGuard rejects is discarded.
			return;
		}
		
		// クリック時の処理
		switch (v.getId()) {
		case R.id.tutorial_menu_background_layout_close_button:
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
		// A detached fragment has no activity, so the removal is skipped.
		if (activity != null) {
			// チュートリアル表示用のフラグメントのインスタンスを取得する
			Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(TutorialMenuBackgroundLayoutFragment.TAG);
			if (fragment != null) {
				// チュートリアル表示用のフラグメントをコンテナから削除する
				FragmentTransaction transaction =  activity.getSupportFragmentManager().beginTransaction();
				transaction.remove(fragment);
				transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
				// Commits after state saving without throwing; the removal may not persist across
				// restore.
				transaction.commitAllowingStateLoss();
			}
		}
	}
	
}
