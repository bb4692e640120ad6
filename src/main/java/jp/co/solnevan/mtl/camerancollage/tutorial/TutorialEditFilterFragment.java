/*
 * Shows the filter-editing tutorial as an overlay fragment whose only interaction is a close
 * button. onCreateView inflates the layout and routes the button's clicks to onClick. When
 * ClickGuard accepts the click, onClick calls dismiss, which looks this tutorial up in the host's
 * support fragment manager by TAG and removes it with a close transition.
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
 * エディター・フィルター・チュートリアル
 * 
 */
public class TutorialEditFilterFragment extends Fragment implements OnClickListener {
	/**
	 * Tag under which the host must add this fragment; dismiss finds the fragment to remove by
	 * this value, so adding it under a different tag makes the close button do nothing.
	 */
	public static final String TAG = TutorialEditFilterFragment.class.getSimpleName();

	/**
	 * インスタンス生成メソッド
	 * 
	 * @return TutorialEditFilterFragment チュートリアル・フラグメント
	 */
	public static TutorialEditFilterFragment newInstance(){
		TutorialEditFilterFragment fragment = new TutorialEditFilterFragment();
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view to the
		// container itself.
		View v = inflater.inflate(R.layout.fragment_tutorial_edit_filter, container, false);
		
		// フレーム部をクリックした時にイベントを透過させない為
		v.setOnTouchListener(new NoOpTouchListener());
		
		// クリックイベント
		v.findViewById(R.id.tutorial_edit_filter_close_button).setOnClickListener(this);

		return v;
	}

	@Override
	public void onClick(View v) {
		// 連続クリック防止
		if (ClickGuard.canClick() == false) {
			// A rejected click is dropped entirely, so the tutorial stays open until a later click
			// is accepted.
			return;
		}
		
		// クリック時の処理
		switch (v.getId()) {
		case R.id.tutorial_edit_filter_close_button:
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
		// getActivity() returns null once the fragment is detached, and then nothing is removed.
		if (activity != null) {
			// チュートリアル表示用のフラグメントのインスタンスを取得する
			Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(TutorialEditFilterFragment.TAG);
			if (fragment != null) {
				// チュートリアル表示用のフラグメントをコンテナから削除する
				FragmentTransaction transaction =  activity.getSupportFragmentManager().beginTransaction();
				transaction.remove(fragment);
				transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
				// Commits even after the activity has saved its state instead of throwing,
				// accepting that the removal can be lost if that saved state is later restored.
				transaction.commitAllowingStateLoss();
			}
		}
	}
	
}
