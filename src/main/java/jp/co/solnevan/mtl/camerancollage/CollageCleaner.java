/*
 * Brings the collage folders on disk into line with what CollageStore has recorded. run first
 * deletes cached images and drafts. It then collects the saved collage IDs and walks each folder
 * under CollageStore.collageDir. A folder with a saved ID has its unregistered files removed; any
 * other folder is deleted whole. An exception ends the pass quietly, and the caller's progress
 * dialog is dismissed whether the pass finishes or not.
 */
package jp.co.solnevan.mtl.camerancollage;

import android.app.ProgressDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.co.solnevan.mtl.camerancollage.brand.CollageStore;
import jp.co.solnevan.mtl.camerancollage.model.ProjectInfo;
import jp.co.solnevan.mtl.camerancollage.util.FileUtils;
import jp.co.solnevan.mtl.camerancollage.util.NoOpLogger;

/**
 * コラージュデータのクリーン処理
 */
class CollageCleaner implements Runnable {

    /**
     * Used here only to get the application context for CollageStore.
     */
    final MainActivity activity;
    /**
     * Supplied by the caller and dismissed only in the finally block of run.
     */
    private final ProgressDialog dialog;

    CollageCleaner(MainActivity activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        // Start time for the elapsed milliseconds logged after the pass.
        final long start = System.currentTimeMillis();
        NoOpLogger.logDebug(MainActivity.TAG,"Collage Data cleaning… - start");
        try {
            // 不正な下書きデータの削除
            final CollageStore store = new CollageStore(
                    activity.getApplicationContext());
            // Cached images and drafts are removed before the saved-ID list is read, so the list
            // reflects the store after draft deletion.
            store.deleteCachedImages();
            NoOpLogger.logDebug(MainActivity.TAG,"Collage Data cleaning… - removeAllDraftCollage");
            store.deleteDrafts();

            // DBに記録されている保存済コラージュIDを取得
            final List<ProjectInfo> collageIds = store.getCollageList();
            // An empty collage list leaves this empty and every folder gets deleted.
            final ArrayList<Long> savedCollageIds = new ArrayList<Long>();
            // A null list is handled the same as an empty one.
            if (collageIds != null) {
                for (ProjectInfo id : collageIds) {
                    savedCollageIds.add(id.getId());
                }
            }
            NoOpLogger.logDebug(MainActivity.TAG,"Collage Data cleaning… - savedCollageIds:"
                    + savedCollageIds.toString());

            // 保存済と判断するコラージュフォルダ
            final File[] collageFiles = FileUtils.listFilesIn(CollageStore.collageDir);
            // A null listing skips the folder walk, and only the dismissal and the end log follow.
            if (collageFiles != null) {
                for (File collageFile : collageFiles) {
                    final String collageName = collageFile.getName();
                    NoOpLogger.logDebug(MainActivity.TAG,"Collage Data cleaning… - collageFile:"
                            + collageName);
                    // Only directories are examined, and the folder named tmp is always left
                    // alone; plain files at this level are never touched.
                    if (collageFile.isDirectory() && !"tmp".equals(collageName)) {
                        // フォルダ名をIDに変換
                        final Long collageId = FileUtils.parseLongOrZero(collageName);
                        // contains on a list of boxed Long compares by value, so a folder named 42
                        // matches a saved ID of 42.
                        if (savedCollageIds.contains(collageId)) {
                            // 存在するコラージュのフォルダ
                            NoOpLogger.logDebug(MainActivity.TAG,"Collage Data cleaning… - collageFile:"
                                    + collageName + " savedFile!");
                            final List<Long> photoIds = new ArrayList<Long>();
                            final List<String> photoPaths = new ArrayList<String>();
                            // Both lists are passed in empty and read afterwards as the photo IDs
                            // and file paths registered for this collage.
                            store.getItemSources(collageId, photoIds, photoPaths);
                            NoOpLogger.logDebug(MainActivity.TAG,
                                    "Collage Data cleaning… - collageFile:" + collageName
                                            + " photoIds:" + photoIds.toString());

                            // 登録済のフォトIDと同じならOK
                            final File[] photoFiles = FileUtils.listFilesIn(CollageStore
                                    .getCollageDirPath(collageId));
                            // A file is kept if its absolute path is registered, or if its base
                            // name parses to a registered photo ID. For example, with photo IDs
                            // [7], a file whose base name is 7 is kept, and one whose base name is
                            // 8 is deleted unless its path is in photoPaths.
                            if (photoFiles != null) {
                                for (File photoFile : photoFiles) {
                                    final String photoName = FileUtils.getBaseName(photoFile
                                            .getName());
                                    NoOpLogger.logDebug(MainActivity.TAG,
                                            "Collage Data cleaning… - collageFile:" + collageName
                                                    + " photoName:" + photoName);
                                    // 固有名ファイルは許可
                                    if (photoPaths.contains(photoFile.getAbsolutePath())) {
                                        NoOpLogger.logDebug(MainActivity.TAG,
                                                "Collage Data cleaning… - collageFile:"
                                                        + collageName + " photoName:" + photoName
                                                        + " [OK]");
                                    }
                                    // 登録済のフォトIDと同じならOK
                                    else if (photoIds.contains(FileUtils.parseLongOrZero(photoName))) {
                                        NoOpLogger.logDebug(MainActivity.TAG,
                                                "Collage Data cleaning… - collageFile:"
                                                        + collageName + " photoName:" + photoName
                                                        + " [OK]");
                                    } else {
                                        // 未登録のファイルを削除
                                        NoOpLogger.logDebug(MainActivity.TAG,
                                                "Collage Data cleaning… - collageFile:"
                                                        + collageName + " photoName:" + photoName
                                                        + " [delete]");
                                        // The boolean result is not checked, so the loop moves on
                                        // to the next file either way.
                                        photoFile.delete();
                                    }
                                }
                            }
                            NoOpLogger.logDebug(MainActivity.TAG,"Collage Data cleaning… - collageFile:"
                                    + collageName + " [OK]");
                        } else {
                            // 未保存のコラージュフォルダを削除
                            NoOpLogger.logDebug(MainActivity.TAG,"Collage Data cleaning… - collageFile:"
                                    + collageName + " [delete]");
                            FileUtils.deleteFile(CollageStore.getCollageDirPath(collageId));
                        }
                    }
                }
            }
        } catch (Exception e) {
            // do nothing
        } finally {
            // Done in finally so the dialog closes even when an exception ends the pass early;
            // that exception has already been discarded by the catch above.
            dialog.dismiss();
        }
        // Measured after the finally block, so the logged time includes dismissing the dialog.
        final long end = System.currentTimeMillis();
        NoOpLogger.logDebug(MainActivity.TAG,"Collage Data cleaning… - end : " + (end - start)
                + "msec");
    }

}
