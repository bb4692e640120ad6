/*
 * Applies a chosen set of filters to the collage's selected photo through the ProgressCallback
 * hooks. doWork receives the activity and a PhotoObject.Filter array. It replaces the photo's
 * frame, image and trim filters with the array's contents, re-renders the image and saves the
 * display image. onEnd then leaves edit mode, restores the photo's selection, dismisses the
 * overlay, redraws the canvas, and shows a toast when doWork returned false. Both methods work on
 * the activity's shared selectedPhoto, collageDocument and collageStorage fields.
 */
package jp.co.solnevan.mtl.camerancollage;

import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import jp.co.solnevan.mtl.camerancollage.collage.PhotoObject;
import jp.co.solnevan.mtl.camerancollage.loader.ProgressCallback;
import jp.co.solnevan.mtl.camerancollage.util.FileUtils;

import qpmt.afgcx.qbechz.R;

class FilterCallback implements ProgressCallback {
    final CollageEditActivity collageActivity;

    FilterCallback(final CollageEditActivity activity) {
        collageActivity = activity;
    }

    @Override
    public void onBegin(final FragmentActivity activity) {
    }

    @Override
    public void onEnd(final FragmentActivity activity,final boolean result) {
        final CollageEditActivity editActivity = (CollageEditActivity)activity;
        if(editActivity != null && !editActivity.isFinishing()) {
            // ヘッダーを表示
            editActivity.slideInHeader();
            editActivity.isEditMode = false;

            // Everything is deselected first, so that only selectedPhoto ends up selected.
            editActivity.collageDocument.deselectAll();
            // 選択状態に戻す
            editActivity.selectedPhoto.setEnable(true);
            editActivity.selectedPhoto.setSelected(true);
            // フラグメントを消す
            editActivity.dismissOverlayFragment();
            editActivity.canvas.invalidate();
        }

        // The failure toast uses the application context, so it is shown even when the activity
        // was finishing and the UI steps were skipped.
        if(result == false) {
            Toast.makeText(
                    CameranCollage.getContext(),
                    CameranCollage.getContext().getString(R.string.set_edit_failed,
                            CameranCollage.getContext().getString(R.string.error)),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean doWork(final FragmentActivity activity,final Object data) {
        boolean result = false;

        final CollageEditActivity editActivity = (CollageEditActivity)activity;
        // Work happens only while the photo's source file still exists; otherwise false is
        // returned and the photo is left untouched.
        if(editActivity != null && !editActivity.isFinishing() &&
                FileUtils.fileExists(editActivity.selectedPhoto.getSrcPath())) {
            // All three filter kinds are removed before the new ones are added, so the array fully
            // replaces them; a null array leaves the photo with none of these filters.
            editActivity.selectedPhoto.removeFrameFilter();
            editActivity.selectedPhoto.removeImageFilter();
            editActivity.selectedPhoto.removeTrimFilter();

            final PhotoObject.Filter[] filters = (PhotoObject.Filter[])data;
            if(filters != null) {
                for(final PhotoObject.Filter filter : filters) {
                    editActivity.selectedPhoto.addFilter(filter);
                }
            }

            // Template and layout photos keep their stacking position; only freely placed photos
            // are moved to the front.
            if(collageActivity.collageDocument != null
                    && !editActivity.selectedPhoto.isTemplate()
                    && !editActivity.selectedPhoto.isLayout()) {
                editActivity.collageDocument.bringToFront(editActivity.selectedPhoto);
            }

            editActivity.selectedPhoto.updateImage();
            editActivity.collageStorage.saveDisplayImage(editActivity.selectedPhoto);
            result = true;
        }
        return result;
    }

}
