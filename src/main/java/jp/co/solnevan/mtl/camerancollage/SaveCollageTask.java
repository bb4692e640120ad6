package jp.co.solnevan.mtl.camerancollage;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import java.lang.ref.WeakReference;

import jp.co.solnevan.mtl.camerancollage.brand.CollageStore;
import jp.co.solnevan.mtl.camerancollage.brand.PrefsStore;
import jp.co.solnevan.mtl.camerancollage.fragment.LoadingDialogFragment;
import jp.co.solnevan.mtl.camerancollage.model.CollageDocument;
import jp.co.solnevan.mtl.camerancollage.util.StatusHolder;

import qpmt.afgcx.qbechz.R;

/**
 * Saves the collage: renders files/collage/<id>.jpg, writes the rows without the draft flag, then
 * opens the share screen (openShare) or closes the editor. A save that had to fall back to low
 * quality reports its status as extra_errno.
 */
class SaveCollageTask extends AsyncTask<Void, Void, Boolean> {
    WeakReference<CollageEditActivity> activityRef;
    boolean openShare;
    StatusHolder status = new StatusHolder(0);

    SaveCollageTask(final CollageEditActivity activity, final boolean openShare) {
        activityRef = new WeakReference<CollageEditActivity>(activity);
        this.openShare = openShare;
    }

    @Override
    protected void onPreExecute() {
        final CollageEditActivity activity = activityRef.get();
        if (activity != null && !activity.isFinishing()) {
            activity.isBusy = true;
            activity.dismissOverlayFragment();
            activity.getSupportFragmentManager().beginTransaction()
                    .add(LoadingDialogFragment.newInstance(), LoadingDialogFragment.TAG)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    protected Boolean doInBackground(final Void... params) {
        final CollageEditActivity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        final CollageDocument doc = activity.collageDocument;
        final CollageStore store = activity.collageStorage;
        if (!store.exportCollageImage(doc, CollageStore.getCollageImagePath(doc.getProjectId()),
                doc.getProjectWidth(), doc.getProjectHeight(), status)
                || !store.deleteCollageDraftFlag(doc)) {
            return false;
        }
        // Only the first save of a new collage counts as making one.
        if (activity.isTemporaryCollage) {
            store.incrementMakeCount(doc.getProject().getName());
            PrefsStore prefs = PrefsStore.getInstance(activity);
            prefs.setQuestantMakeCollageCount(prefs.getQuestantMakeCollageCount() + 1);
            prefs.setRequestReviewMakeCollageCount(prefs.getRequestReviewMakeCollageCount() + 1);
        }
        return true;
    }

    @Override
    protected void onPostExecute(final Boolean saved) {
        final CollageEditActivity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Fragment loading = activity.getSupportFragmentManager()
                .findFragmentByTag(LoadingDialogFragment.TAG);
        if (loading != null) {
            ((LoadingDialogFragment) loading).dismissAllowingStateLoss();
        }
        activity.isBusy = false;
        if (!saved) {
            Toast.makeText(CameranCollage.getContext(), R.string.dialog_message_error,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // Saved now, so leaving without saving keeps it and only drops later drafts.
        activity.isTemporaryCollage = false;
        activity.collageDocument.setDirty(false);
        int errno = status.status;
        Intent result = new Intent();
        result.putExtra("extra_errno", openShare ? 0 : errno);
        activity.setResult(Activity.RESULT_OK, result);
        if (openShare) {
            Intent intent = new Intent(activity, ShareActivity.class);
            intent.putExtra("id", activity.collageDocument.getProjectId());
            intent.putExtra("from", "edit");
            intent.putExtra("extra_errno", errno);
            activity.startActivityForResult(intent, 2);
            activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
        } else {
            activity.canvas.start(activity);
        }
    }
}
