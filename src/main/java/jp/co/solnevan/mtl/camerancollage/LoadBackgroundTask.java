/*
 * Loads one image as the collage background. doInBackground, through loadBackground, registers a
 * new item for the project and copies the source into the collage directory when it is a download
 * or the shared temp file. It decodes the image at a size capped by PhotoObject.DEFAULT_LOAD_SIZE,
 * never enlarged, applies the EXIF rotation, and wraps the bitmap in a BgObject carrying the new
 * item id. onPostExecute, through onBackgroundLoaded, installs that object on the document.
 * Otherwise it shows a failure toast, using the decodeOptions status to pick the reason. Every
 * failure on the background side yields null.
 */
package jp.co.solnevan.mtl.camerancollage;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;
import java.lang.ref.WeakReference;

import jp.co.solnevan.mtl.camerancollage.bitmap.BitmapUtils;
import jp.co.solnevan.mtl.camerancollage.brand.CollageStore;
import jp.co.solnevan.mtl.camerancollage.collage.BgObject;
import jp.co.solnevan.mtl.camerancollage.collage.PhotoObject;
import jp.co.solnevan.mtl.camerancollage.network.NetworkHttp;
import jp.co.solnevan.mtl.camerancollage.device2.StoragePaths;
import jp.co.solnevan.mtl.camerancollage.util.FileUtils;
import jp.co.solnevan.mtl.camerancollage.util.NoOpLogger;
import jp.co.solnevan.mtl.camerancollage.util.StatusHolder;

import qpmt.afgcx.qbechz.R;

class LoadBackgroundTask extends AsyncTask<Void, Void, BgObject> {
    WeakReference<CollageEditActivity> activityRef;
    String sourcePath;
    /**
     * Passed to the decode and rotate calls; after a failure, isFinished() decides whether the
     * toast says out of memory or gives the generic error.
     */
    StatusHolder decodeOptions;

    public LoadBackgroundTask(final CollageEditActivity activity,final String path) {
        activityRef = new WeakReference<CollageEditActivity>(activity);
        sourcePath = path;
        decodeOptions = new StatusHolder(0);
    }

    protected BgObject loadBackground(final Void ... params) {
        BgObject bgobj = null;

        final CollageEditActivity activity = activityRef.get();
        if(activity != null && !activity.isFinishing()) {

            String path = sourcePath;

            final long collageId = activity.collageDocument.getProjectId();
            // The item row is inserted before any file work, and its id names the local copy
            // "<id>.src" in the collage directory.
            final long imageId = activity.collageStorage.insertItem(collageId, 8);

            // Any path starting with "http" is downloaded; paths other than the temp file are
            // decoded where they are.
            if(path.startsWith("http")) {
                // 画像を取得
                final File localImage = new File(CollageStore.getCollageDirPath(collageId),
                        String.valueOf(imageId) + ".src");
                if (!NetworkHttp.downloadFile(path, localImage)) {
                    NoOpLogger.logDebug(CollageEditActivity.TAG, "download failed : " + path);
                    return null;
                }
                path = localImage.getAbsolutePath();
            } else if(path.equals(StoragePaths.getTempFilePath())) {
                final File tmpImage = new File(path);
                final File localImage = new File(
                        CollageStore.getCollageDirPath(collageId),
                        String.valueOf(imageId) + ".src");
                // Success is judged by whether the copy exists afterwards, not by copyFile; the
                // temp file is deleted only after that check passes.
                FileUtils.copyFile(tmpImage, localImage);

                if(!localImage.exists()) {
                    NoOpLogger.logDebug(CollageEditActivity.TAG, "copy failed : " + path);
                    return null;
                }
                tmpImage.delete();
                path = localImage.getAbsolutePath();
            }



            final Point dim = BitmapUtils.getImageSize(path);
            if(dim == null) {
                return null;
            }

            final int srcWidth = dim.x;
            final int srcHeight = dim.y;

            // A source that already fits inside the DEFAULT_LOAD_SIZE box would give a scale above
            // 1, so it is clamped. Example: a 4000x3000 source at scale 0.5 is decoded toward
            // 2000x1500.
            float scale = BitmapUtils.getFitScale(
                    PhotoObject.DEFAULT_LOAD_SIZE,
                    PhotoObject.DEFAULT_LOAD_SIZE,
                    srcWidth,
                    srcHeight);
            if(scale > 1f) {
                // 引き延ばさない。
                scale = 1f;
            }

            Bitmap tmp = BitmapUtils.decodeSampledFile(path,
                    (int)(srcWidth * scale),
                    (int)(srcHeight * scale),
                    decodeOptions);

            if(BitmapUtils.isNullOrRecycled(tmp)) {
                return null;
            }

            // カメラの向き
            final int orientation = BitmapUtils.getExifOrientation(path);
            // When a rotation is applied, recycleOldBitmap gets both the old and the rotated
            // bitmap before src moves to the new one. A null or recycled rotation result aborts
            // the load.
            Bitmap src = tmp;
            if(orientation > 0) {
                tmp = BitmapUtils.rotateBitmap(src, orientation, decodeOptions);
                BitmapUtils.recycleOldBitmap(src, tmp);
                src = tmp;
                if(BitmapUtils.isNullOrRecycled(tmp)) {
                    return null;
                }
            }

            // Built with the canvas size, the gallery background id, an empty string, the decode
            // scale and the local path; its id is then replaced with the inserted item id.
            bgobj = BgObject.newObject(activity.canvas.getCanvasWidth(),
                    activity.canvas.getCanvasHeight(), tmp, BgObject.BG_ID_GALLERY, "", scale, path);
            if(bgobj == null) {
                NoOpLogger.logError(CollageEditActivity.TAG, "BgObject new failed");
            } else {
                // Update image ID.
                bgobj.setId(imageId);
            }
        }
        return bgobj;
    }

    protected void onBackgroundLoaded(final BgObject bgobj) {
        // キューの数をリセット
        final CollageEditActivity activity = activityRef.get();
        if(activity != null) {
            // Background loads set loadingCount to 0, whereas photo loads decrement it.
            activity.loadState.loadingCount = 0;
        }

        boolean error = true;
        // error stays true when the activity is gone or finishing, when the document is null, or
        // when bgobj is null.
        if(activity != null && !activity.isFinishing() && bgobj != null) {
            if(activity.collageDocument != null) {
                activity.collageDocument.setBackground(bgobj);
                error = false;
            }
        }

        if(error) {
            final String reason = CameranCollage.getContext().getString(decodeOptions.isFinished() ? R.string.out_of_memory : R.string.error);
            Toast.makeText(CameranCollage.getContext(),
                    CameranCollage.getContext().getString(R.string.add_photo_failed, reason),
                    Toast.LENGTH_SHORT).show();
            if(activity != null) {
                // loadState is reset only after a failure, once the toast is shown.
                activity.loadState.reset();
            }
        }
    }

    @Override
    protected BgObject doInBackground(final Void ... params) {
        return loadBackground(params);
    }

    @Override
    protected void onPostExecute(final BgObject bgobj) {
        onBackgroundLoaded(bgobj);
    }
}
