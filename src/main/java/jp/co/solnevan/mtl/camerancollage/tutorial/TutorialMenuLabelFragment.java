/*
 * Shows the label-insertion tutorial overlay and returns the user to the text dialog when it
 * closes. onCreateView wires the close button to onClick. onClick, once ClickGuard allows, calls
 * dismiss. dismiss removes the fragment found under TAG and then asks the TextEditFragment found
 * under its own tag to show its text dialog.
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

import jp.co.solnevan.mtl.camerancollage.fragment.TextEditFragment;
import jp.co.solnevan.mtl.camerancollage.widget.ClickGuard;
import jp.co.solnevan.mtl.camerancollage.widget.gesture.NoOpTouchListener;

import qpmt.afgcx.qbechz.R;

/**
 * メニュー・ラベル挿入・チュートリアル
 * 
 */
public class TutorialMenuLabelFragment extends Fragment implements OnClickListener {
	/**
	 * dismiss looks the fragment up by this tag, which the host must use when adding it.
	 */
	public static final String TAG = TutorialMenuLabelFragment.class.getSimpleName();

	/**
	 * インスタンス生成メソッド
	 * 
	 * @return TutorialMenuLabelFragment チュートリアル・フラグメント
	 */
	public static TutorialMenuLabelFragment newInstance(){
		TutorialMenuLabelFragment fragment = new TutorialMenuLabelFragment();
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		// The view is returned unattached for the fragment manager to place in container.
		View v = inflater.inflate(R.layout.fragment_tutorial_menu_label, container, false);
		
		// フレーム部をクリックした時にイベントを透過させない為
		v.setOnTouchListener(new NoOpTouchListener());
		
		// クリックイベント
		v.findViewById(R.id.tutorial_menu_label_close_button).setOnClickListener(this);
		return v;
	}

	@Override
	public void onClick(View v) {
		// 連続クリック防止
		if (ClickGuard.canClick() == false) {
			// Clicks refused by ClickGuard are dropped.
			return;
		}
		
		// クリック時の処理
		switch (v.getId()) {
		case R.id.tutorial_menu_label_close_button:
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
		// A detached fragment has no activity, so neither the removal nor the dialog happens.
		if (activity != null) {
			// チュートリアル表示用のフラグメントのインスタンスを取得する
			Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(TutorialMenuLabelFragment.TAG);
			if (fragment != null) {
				// チュートリアル表示用のフラグメントをコンテナから削除する
				FragmentTransaction transaction =  activity.getSupportFragmentManager().beginTransaction();
				transaction.remove(fragment);
				transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
				// Permits the commit after state saving, accepting that the removal may be lost on
				// restore.
				transaction.commitAllowingStateLoss();
				
				// テキストダイアログを表示させる
				TextEditFragment textFragment =  (TextEditFragment) activity.getSupportFragmentManager().findFragmentByTag(TextEditFragment.TAG);
				// Reached only when the tutorial was found and removed; if no TextEditFragment is
				// registered under its tag, no dialog is shown.
				if (textFragment != null) {
					textFragment.showTextDialog();
				}
			}
		}
	}
	
}
