package jp.co.solnevan.mtl.camerancollage;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import jp.co.solnevan.mtl.camerancollage.loader.FontListLoader;

/**
 * Loader 6: installs the bundled fonts once and fetches the server's font list in the background
 * at start.
 */
class MainStartupLoaderCallbacks implements LoaderManager.LoaderCallbacks<Object> {
    final MainActivity activity;

    MainStartupLoaderCallbacks(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public Loader<Object> onCreateLoader(int id, Bundle args) {
        return new FontListLoader(activity.getApplicationContext());
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object result) {
        // The loader stores the fonts itself; a null result leaves the stored fonts usable.
    }

    @Override
    public void onLoaderReset(Loader<Object> loader) {
    }
}
