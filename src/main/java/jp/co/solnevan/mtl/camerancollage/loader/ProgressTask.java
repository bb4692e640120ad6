/*
 * Runs a ProgressCallback's doWork in the background while a non-cancelable LoadingDialogFragment
 * is shown. On the UI thread the dialog is added before onBegin, and onEnd runs before the dialog
 * is dismissed. The activity is held weakly; once it is gone, those steps are skipped and the work
 * reports false.
 */
package jp.co.solnevan.mtl.camerancollage.loader;

import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import java.lang.ref.WeakReference;

import jp.co.solnevan.mtl.camerancollage.fragment.LoadingDialogFragment;

/**
 * プログレスバーを表示しながら ProgressCallback を実行する AsyncTask
 * 
 */
public class ProgressTask extends AsyncTask<Void, Void, Boolean> {

	private WeakReference<FragmentActivity> activityRef;
	private Object argument;
	private ProgressCallback callback;

	public ProgressTask(FragmentActivity context, Object arg, ProgressCallback cb) {
		activityRef = new WeakReference<FragmentActivity>(context);
		argument = arg;
		callback = cb;
	}

	@Override
	protected void onPreExecute() {
		FragmentActivity context = activityRef.get();
		if (context != null) {
			LoadingDialogFragment newFragment = LoadingDialogFragment.newInstance();
			newFragment.setCancelable(false);
			FragmentTransaction ft = context.getSupportFragmentManager().beginTransaction();
			ft.add(newFragment, LoadingDialogFragment.TAG);
			// Allows adding the dialog even after the activity has saved its state.
			ft.commitAllowingStateLoss();

			if (callback != null) {
				callback.onBegin(context);
			}
		}
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return runCallback(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		notifyResult(result);
	}

	protected Boolean runCallback(Void... params) {
		// Stays false when the activity was collected or no callback was given.
		boolean result = false;
		FragmentActivity context = activityRef.get();
		if (context != null && callback != null) {
			result = callback.doWork(context, argument);
		}
		return result;
	}

	protected void notifyResult(Boolean result) {
		FragmentActivity context = activityRef.get();
		if (context != null) {
			if (callback != null) {
				callback.onEnd(context, result);
			}
			// Looked up by tag, so whichever fragment holds that tag is dismissed.
			Fragment fm = context.getSupportFragmentManager().findFragmentByTag(LoadingDialogFragment.TAG);
			if (fm != null) {
				((LoadingDialogFragment) fm).dismissAllowingStateLoss();
			}
		}
	}

}
