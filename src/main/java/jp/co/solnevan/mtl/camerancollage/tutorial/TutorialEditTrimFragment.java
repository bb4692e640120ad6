/*
 * Shows the trimming tutorial overlay and, when it is closed, hands control back to the text
 * editor. onCreateView wires the close button to onClick. After ClickGuard accepts the click,
 * dismiss removes the fragment registered under TAG. It then asks the TextEditFragment found by
 * its own tag to show its text dialog.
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
 * エディター・トリミング・チュートリアル
 * 
 */
public class TutorialEditTrimFragment extends Fragment implements OnClickListener {
	/**
	 * Lookup key used by dismiss; the host must add this fragment under the same string.
	 */
	public static final String TAG = TutorialEditTrimFragment.class.getSimpleName();

	/**
	 * インスタンス生成メソッド
	 * 
	 * @return TutorialEditTrimFragment チュートリアル・フラグメント
	 */
	public static TutorialEditTrimFragment newInstance(){
		TutorialEditTrimFragment fragment = new TutorialEditTrimFragment();
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because attaching the view is left to the fragment manager.
		View v = inflater.inflate(R.layout.fragment_tutorial_edit_trim, container, false);
		
		// フレーム部をクリックした時にイベントを透過させない為
		v.setOnTouchListener(new NoOpTouchListener());
		
		// クリックイベント
		v.findViewById(R.id.tutorial_edit_trim_close_button).setOnClickListener(this);

		return v;
	}

	@Override
	public void onClick(View v) {
		// 連続クリック防止
		if (ClickGuard.canClick() == false) {
			// Clicks rejected by ClickGuard change nothing.
			return;
		}
		
		// クリック時の処理
		switch (v.getId()) {
		case R.id.tutorial_edit_trim_close_button:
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
		if (activity != null) {
			// チュートリアル表示用のフラグメントのインスタンスを取得する
			Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(TutorialEditTrimFragment.TAG);
			// When no fragment is registered under TAG, removal is skipped, but the text dialog
			// below is still requested.
			if (fragment != null) {
				// チュートリアル表示用のフラグメントをコンテナから削除する
				FragmentTransaction transaction =  activity.getSupportFragmentManager().beginTransaction();
				transaction.remove(fragment);
				transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
				// Permits committing after onSaveInstanceState; the removal may not survive a
				// state restore.
				transaction.commitAllowingStateLoss();
			}
			
			// テキストダイアログを表示させる
			TextEditFragment textFragment =  (TextEditFragment) activity.getSupportFragmentManager().findFragmentByTag(TextEditFragment.TAG);
			// The text dialog is requested whenever the activity is present, independent of
			// whether the tutorial itself was found and removed.
			if (textFragment != null) {
				textFragment.showTextDialog();
			}
		}
	}
	
}
