/*
 * Shows an overlay, hidden at first, whose visibility follows a Boolean from the
 * CriticalVersionLoader started in onCreateView. A true result shows the view, false keeps it
 * hidden and posts a ResultNotifier, and null changes nothing. Its one button forwards to the
 * activity's BrandDownloadListener.onError when the activity is still running and implements that
 * interface.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.co.solnevan.mtl.camerancollage.loader.CriticalVersionLoader;
import jp.co.solnevan.mtl.camerancollage.widget.ClickGuard;
import jp.co.solnevan.mtl.camerancollage.widget.gesture.NoOpTouchListener;

import qpmt.afgcx.qbechz.R;

public class UpdateFragment extends Fragment implements LoaderManager.LoaderCallbacks, View.OnClickListener {

    public static final String TAG = UpdateFragment.class.getSimpleName();

    public static UpdateFragment newInstance() {
        return new UpdateFragment();
    }

    final BrandDownloadListener getListener() {

        Activity activity = getActivity();
        // A finishing activity, or one that does not implement BrandDownloadListener, yields null,
        // and the click is then dropped.
        if (activity != null && !activity.isFinishing() && activity instanceof BrandDownloadListener) {
            return (BrandDownloadListener) activity;
        }

        return null;

    }

    @Override
    public Loader<Boolean> onCreateLoader(int id, Bundle args) {
        return new CriticalVersionLoader(getActivity());
    }

    public void onUpdateCheckResult(Loader<Boolean> loader, Boolean result) {
        if (result != null) {
            rootView.setVisibility(result ? View.VISIBLE : View.GONE);
            if (!result) {
                // Posting with no delay runs the notifier on a later pass of this thread's message
                // queue rather than inside the loader callback.
                new Handler().postDelayed(new ResultNotifier(this, result), 0);
            }
        }
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        onUpdateCheckResult((Loader<Boolean>) loader, (Boolean) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    @Override
    public void onClick(View v) {

        if (!ClickGuard.canClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.btn_update: {
                BrandDownloadListener listener = getListener();
                if (listener != null) listener.onError();
                break;
            }
            default:
                break;
        }

    }

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_update, container, false);

        rootView = v;
        rootView.findViewById(R.id.view_root).setOnTouchListener(new NoOpTouchListener());

        rootView.setVisibility(View.GONE);

        rootView.findViewById(R.id.btn_update).setOnClickListener(this);

        // Started only after rootView is assigned and hidden, because onUpdateCheckResult writes
        // to it.
        getLoaderManager().initLoader(0, null, this);

        return rootView;

    }

}
