/*
 * Clears stale collage data on a background thread and then restarts the editing canvas.
 * onPreExecute marks the activity busy and dismisses its overlay. doInBackground, through
 * arrangeInBackground, deletes either the whole collage or only its draft items for the current
 * project id, depending on arrangeMode. It then deletes the disk-cached images. onPostExecute,
 * through finishArrange, clears isBusy, starts the canvas and slides the header out.
 */
package jp.co.solnevan.mtl.camerancollage;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

class LayoutArrangeTask extends AsyncTask<Void, Void, Boolean> {
    WeakReference<CollageEditActivity> activityRef;
    /**
     * true deletes the collage record for the project; false deletes only its draft items.
     */
    boolean arrangeMode;

    public LayoutArrangeTask(final CollageEditActivity activity,final boolean arrange) {
        activityRef = new WeakReference<CollageEditActivity>(activity);
        arrangeMode = arrange;
    }

    @Override
    protected void onPreExecute() {
        final CollageEditActivity activity = activityRef.get();
        if(activity != null && !activity.isFinishing()) {
            activity.isBusy = true;
            activity.dismissOverlayFragment();
        }
    }

    protected Boolean arrangeInBackground(final Void ... args) {
        final CollageEditActivity activity = activityRef.get();
        if(activity != null && !activity.isFinishing()) {

            // デッド データの消去
            if(arrangeMode) {
                activity.collageStorage.deleteCollage(activity.collageDocument.getProjectId());
            } else {
                activity.collageStorage.deleteDraftItems(activity.collageDocument.getProjectId());
            }

            // ディスクのオブジェクトキャッシュ削除
            activity.collageStorage.deleteCachedImages();
        }
        // Always reports true, even when the activity was gone and nothing was deleted.
        return true;
    }

    protected void finishArrange(final Boolean empty) {
        final CollageEditActivity activity = activityRef.get();
        // isBusy stays true if the activity is finishing by now, because this block is skipped.
        if(activity != null && !activity.isFinishing()) {

            activity.isBusy = false;
            activity.canvas.start(activity);

            activity.slideOutHeader();
        }
    }

    @Override
    protected Boolean doInBackground(final Void ... args) {
        return arrangeInBackground(args);
    }

    @Override
    protected void onPostExecute(final Boolean empty) {
        finishArrange(empty);
    }
}
