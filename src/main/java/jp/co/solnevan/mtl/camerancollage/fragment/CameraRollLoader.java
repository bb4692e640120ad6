package jp.co.solnevan.mtl.camerancollage.fragment;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import java.util.List;

import jp.co.solnevan.mtl.camerancollage.photopicker.GalleryManager;

/**
 * Loads the photo sources (gallery, scanned albums, other apps, Facebook) from GalleryManager.
 */
class CameraRollLoader extends AsyncTaskLoader<List<PhotoSourceItem>> {

    private List<PhotoSourceItem> items;

    CameraRollLoader(Context context) {
        super(context);
    }

    @Override
    public List<PhotoSourceItem> loadInBackground() {
        return GalleryManager.getInstance().getItems();
    }

    @Override
    public void deliverResult(List<PhotoSourceItem> data) {
        items = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    protected void onStartLoading() {
        if (items != null) {
            deliverResult(items);
        } else {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }
}
