package jp.co.solnevan.mtl.camerancollage.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import java.util.List;

/**
 * Fills the photo source list with GalleryManager's sources and removes the loading dialog that
 * PhotoSourceFragment shows while they load.
 */
class CameraRollLoaderCallbacks implements LoaderManager.LoaderCallbacks<List<PhotoSourceItem>> {

    final PhotoSourceFragment fragment;

    CameraRollLoaderCallbacks(PhotoSourceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Loader<List<PhotoSourceItem>> onCreateLoader(int id, Bundle args) {
        return new CameraRollLoader(fragment.getActivity().getApplicationContext());
    }

    @Override
    public void onLoadFinished(Loader<List<PhotoSourceItem>> loader, List<PhotoSourceItem> items) {
        fragment.adapter.setItems(items);
        fragment.adapter.notifyDataSetChanged();
        DialogFragment dialog =
                (DialogFragment) fragment.getChildFragmentManager().findFragmentByTag(LoadingDialogFragment.TAG);
        if (dialog != null) {
            dialog.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onLoaderReset(Loader<List<PhotoSourceItem>> loader) {
    }
}
