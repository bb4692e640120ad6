/*
 * Non-cancelable dialog that shows a LoadingAnimationView from its own layout; the animation
 * starts when the dialog is built and stops when the fragment's view is torn down.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;

import jp.co.solnevan.mtl.camerancollage.widget.LoadingAnimationView;

import qpmt.afgcx.qbechz.R;

/**
 * ローディングダイアログ DialogFragment
 */
public class LoadingDialogFragment extends DialogFragment {

	public static final String TAG = LoadingDialogFragment.class.getSimpleName();

	private LoadingAnimationView loadingView;

	public static LoadingDialogFragment newInstance() {
		LoadingDialogFragment result = new LoadingDialogFragment();
		return result;
	}

	/** {@inheritDoc} */
	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		// Returning null gives this dialog fragment no custom transition animation.
		return null;
	}

	/** {@inheritDoc} */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Android標準のAlertDialogではなくテーマを利用したDialogを作成する
		Dialog dialog = new Dialog(getActivity(), R.style.CCDialogTheme);
		// The title feature must be requested before setContentView, which comes last.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// キャンセル不可
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		// レイアウトをDialogに追加
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_loading_dialog, null);
		loadingView = (LoadingAnimationView) view.findViewById(R.id.img_loading);
		loadingView.startAnimation();
		dialog.setContentView(view);

		return dialog;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// loadingView is assigned only in onCreateDialog, so this relies on the dialog having been
		// built before the view is destroyed.
		loadingView.stopAnimation();
	}
}
