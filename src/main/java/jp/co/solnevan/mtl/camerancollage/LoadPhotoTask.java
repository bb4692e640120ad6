/*
 * Loads one image as a freely placed photo on the collage. The background half works like
 * LoadBackgroundTask: it registers an item, brings a remote or temp source into the collage
 * directory, decodes capped at DEFAULT_LOAD_SIZE without enlarging, and applies the EXIF rotation.
 * It then creates a PhotoObject with the new item id at a random position. onPhotoLoaded, on the
 * UI thread, decrements the shared loadState.loadingCount. It either records an undo action and
 * adds the object, or counts the failure by kind. When the count reaches zero it reports any
 * collected failures in a single toast and resets loadState.
 */
package jp.co.solnevan.mtl.camerancollage;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Random;

import jp.co.solnevan.mtl.camerancollage.bitmap.BitmapUtils;
import jp.co.solnevan.mtl.camerancollage.brand.CollageStore;
import jp.co.solnevan.mtl.camerancollage.collage.PhotoObject;
import jp.co.solnevan.mtl.camerancollage.collage.Pos2d;
import jp.co.solnevan.mtl.camerancollage.collage.history.CollageAction;
import jp.co.solnevan.mtl.camerancollage.network.NetworkHttp;
import jp.co.solnevan.mtl.camerancollage.device2.StoragePaths;
import jp.co.solnevan.mtl.camerancollage.util.FileUtils;
import jp.co.solnevan.mtl.camerancollage.util.NoOpLogger;
import jp.co.solnevan.mtl.camerancollage.util.StatusHolder;

import qpmt.afgcx.qbechz.R;

class LoadPhotoTask extends AsyncTask<Void, Void, PhotoObject> {
    WeakReference<CollageEditActivity> activityRef;
    String sourcePath;
    StatusHolder decodeOptions;

    public LoadPhotoTask(final CollageEditActivity activity,final String path) {
        activityRef = new WeakReference<CollageEditActivity>(activity);
        sourcePath = path;
        decodeOptions = new StatusHolder(0);
    }

    protected PhotoObject loadPhoto(final Void ... params) {
        PhotoObject photoObj = null;

        final CollageEditActivity activity = activityRef.get();
        if(activity != null && !activity.isFinishing()) {
            final Random rand = new Random();
            String path = sourcePath;

            final long collageId = activity.collageDocument.getProjectId();
            // The item row is created first; its id names the "<id>.src" local copy and becomes
            // the photo object's id.
            final long imageId = activity.collageStorage.insertItem(collageId, 20);

            // Paths starting with "http" are downloaded; paths other than the temp file are used
            // where they are.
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
                // The temp file is removed only once the copy is seen to exist; a missing copy
                // aborts with null.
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

            // A scale above 1 would enlarge a small source, so it is clamped. Example: a 3000x2000
            // source at scale 0.4 is decoded toward 1200x800.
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
            Bitmap src = tmp;
            // A null or recycled rotation result aborts after the old bitmap has been handed to
            // recycleOldBitmap.
            if(orientation > 0) {
                tmp = BitmapUtils.rotateBitmap(src, orientation, decodeOptions);
                BitmapUtils.recycleOldBitmap(src, tmp);
                src = tmp;
                if(BitmapUtils.isNullOrRecycled(tmp)) {
                    return null;
                }
            }

            // The initial coordinates given here are replaced by the setPos call below whenever
            // creation succeeds.
            photoObj = PhotoObject.newObject(
                    -500f,
                    -1000f,
                    src,
                    scale, path);

            if(photoObj == null) {
                NoOpLogger.logError(CollageEditActivity.TAG, "PhotoObject new failed");
            } else {
                // Update image ID.
                photoObj.setId(imageId);
                final Pos2d centerOffset = new Pos2d(0f, -568f);
                // 自由配置の画像オブジェクトはランダムで配置。
                centerOffset.rotate(rand.nextInt(359));
                // x ranges over 200 to 439; y over 200 to 439 on a square canvas and 200 to 759
                // otherwise.
                photoObj.setPos(200f + rand.nextInt(240),
                        200f + rand.nextInt(activity.canvas.isSquareCanvas() ? 240 : 560));
            }
        }
        return photoObj;
    }

    protected void onPhotoLoaded(final PhotoObject photoObj) {
        // キューの数を減らす
        final CollageEditActivity activity = activityRef.get();
        if(activity != null) {
            // Decremented even when the activity is finishing, so the count still drops by one for
            // every task that completes.
            activity.loadState.loadingCount--;
        }

        if(activity != null && !activity.isFinishing()) {
            if(activity.collageDocument != null) {
                if(photoObj != null) {
                    // undo登録
                    final CollageAction action = CollageAction.createModifyAction(photoObj);
                    // The undo entry is pushed on the UI thread just before the photo is added.
                    activity.actionHistory.push(action);
                    activity.collageDocument.addObject(photoObj);
                } else {
                    // A null photo is counted as out-of-memory when the decode status is finished,
                    // otherwise as a general error.
                    if(decodeOptions.isFinished()) {
                        activity.loadState.outOfMemoryCount++;
                    } else {
                        activity.loadState.errorCount++;
                    }
                }
                // On a new collage, the load that brings the count to zero passes its photoObj,
                // which may be null, to setFirstPhotoObject; clearing isNewBrand makes this happen
                // once.
                if(activity.isNewBrand && activity.loadState.loadingCount == 0) {
                    activity.canvas.setFirstPhotoObject(photoObj);
                    activity.isNewBrand = false;
                }

                // Example: three loads where one runs out of memory and one fails otherwise; the
                // count goes 3, 2, 1, 0, and at 0 a single toast names out of memory, because that
                // reason takes precedence over errors.
                if(activity.loadState.loadingCount == 0 && (activity.loadState.outOfMemoryCount > 0 || activity.loadState.errorCount > 0)) {
                    final String reason = CameranCollage.getContext().getString(activity.loadState.outOfMemoryCount > 0 ? R.string.out_of_memory : R.string.error);
                    Toast.makeText(CameranCollage.getContext(),
                            CameranCollage.getContext().getString(R.string.add_photo_failed, reason),
                            Toast.LENGTH_SHORT).show();
                    activity.loadState.reset();
                }
            }
        }
    }

    @Override
    protected PhotoObject doInBackground(final Void ... params) {
        return loadPhoto(params);
    }

    @Override
    protected void onPostExecute(final PhotoObject photoObj) {
        onPhotoLoaded(photoObj);
    }
}
