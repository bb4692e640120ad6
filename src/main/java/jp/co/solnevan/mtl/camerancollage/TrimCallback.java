/*
 * Applies a trim filter to the collage's selected photo through the ProgressCallback hooks. doWork
 * first records an undo action holding the current bitmap. It then swaps the photo's frame and
 * trim filters for the given TrimFilter, re-renders and saves the display image, and clears the
 * photo's place in the layout. Non-template photos are brought to the front. onEnd leaves trim
 * mode, restores the selection, dismisses the overlay, redraws, and shows a toast when doWork
 * returned false.
 */
package jp.co.solnevan.mtl.camerancollage;

import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import jp.co.solnevan.mtl.camerancollage.collage.LayoutInfo;
import jp.co.solnevan.mtl.camerancollage.collage.filter.TrimFilter;
import jp.co.solnevan.mtl.camerancollage.collage.history.CollageAction;
import jp.co.solnevan.mtl.camerancollage.loader.ProgressCallback;
import jp.co.solnevan.mtl.camerancollage.util.FileUtils;

import qpmt.afgcx.qbechz.R;

class TrimCallback implements ProgressCallback {
    final CollageEditActivity collageActivity;

    TrimCallback(final CollageEditActivity activity) {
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
            editActivity.isTrimMode = false;

            editActivity.collageDocument.deselectAll();
            // 選択状態に戻す
            editActivity.selectedPhoto.setEnable(true);
            editActivity.selectedPhoto.setSelected(true);
            // フラグメントを消す
            editActivity.dismissOverlayFragment();
            editActivity.canvas.invalidate();
        }

        // The failure toast uses the application context, so it shows even if the activity was
        // finishing.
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
        // Nothing is recorded or changed unless the photo's source file still exists; false is
        // returned instead.
        if(editActivity != null && !editActivity.isFinishing() &&
                FileUtils.fileExists(editActivity.selectedPhoto.getSrcPath())) {
            // data must be a TrimFilter or null; null removes the existing trim and frame filters
            // without adding one.
            final TrimFilter trimFilter = (TrimFilter)data;
            // undo登録
            final CollageAction action = CollageAction.createTrimAction(editActivity.selectedPhoto);
            // The undo action and the pre-trim bitmap are stored before any filter changes, so
            // undo holds the image as it was.
            editActivity.actionHistory.push(action);
            editActivity.actionHistory.saveFilteredImage(action, editActivity.selectedPhoto.getBitmap());

            // Only the frame and trim filters are replaced; the image filter stays in place.
            editActivity.selectedPhoto.removeFrameFilter();
            editActivity.selectedPhoto.removeTrimFilter();

            if(trimFilter != null) {
                editActivity.selectedPhoto.addFilter(trimFilter);
            }


            editActivity.selectedPhoto.updateImage();
            editActivity.collageStorage.saveDisplayImage(editActivity.selectedPhoto);

            if(collageActivity.collageDocument != null) {
                // レイアウト置換
                final LayoutInfo layoutInfo =  editActivity.collageDocument.getLayout();
                // A collage with no layout skips the replacement step.
                if(layoutInfo != null) {
                    layoutInfo.replacePhotoObjectToNull(editActivity.selectedPhoto);
                }

                // Layout photos are brought to the front here too; only templates keep their
                // stacking position.
                if(!editActivity.selectedPhoto.isTemplate()) {
                    editActivity.collageDocument.bringToFront(editActivity.selectedPhoto);
                }
            }
            result = true;
        }
        return result;
    }

}
