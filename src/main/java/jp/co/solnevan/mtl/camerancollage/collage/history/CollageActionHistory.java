/*
 * Keeps a bounded undo stack of CollageAction snapshots. push stamps each action with a rising
 * history id, appends it, and drops the oldest action once there are more than 50. pop removes and
 * returns the newest action. saveFilteredImage writes a bitmap as PNG into a tmp folder under the
 * app's files directory, names it after the action's history id, and records the path on the
 * action. Because of that naming, push must run before saving.
 */
package jp.co.solnevan.mtl.camerancollage.collage.history;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class CollageActionHistory {
    private ArrayList<CollageAction> mActions;
    private int mCurrentIndex;
    private int mHistoryId;

    private String mTmpPath;

    /** 最大保持Action数 */
    private static final int MAX_HISTORY = 50;

    public CollageActionHistory(Context context) {
        mActions = new ArrayList<CollageAction>();
        mHistoryId = 0;
        // -1 marks an empty list. push, pop and clear all leave this index equal to size minus 1,
        // so pop always takes the newest action.
        mCurrentIndex = -1;
        mTmpPath = context.getFilesDir() + "/collage/tmp/";

        File tmpFile = new File(mTmpPath);
        if (!tmpFile.exists()) {
            tmpFile.mkdirs();
        }
    }

    /**
     * The list is emptied and mCurrentIndex is reset to -1. mHistoryId is left as it is.
     */
    public void clear() {
        mActions.clear();
        mCurrentIndex = -1;
    }

    public int count() {
        return mActions.size();
    }

    public CollageAction pop() {
        CollageAction action = null;

        // On an empty history this returns null rather than throwing.
        if (mCurrentIndex >= 0) {
            action = mActions.get(mCurrentIndex);
            mActions.remove(mCurrentIndex);

            mCurrentIndex--;
        }

        return action;
    }

    public int push(CollageAction action) {
        // The pre-increment makes the first id 1. Ids keep rising across clear() and trimming, so
        // image file names are not reused by this instance.
        action.setHistoryId(++mHistoryId);

        mActions.add(action);

        // 最大保持数を超えている場合は先頭から削除
        if (mActions.size() > MAX_HISTORY) {
            // For example, the 51st push brings the size to 51, and removing index 0 brings it
            // back to 50.
            mActions.remove(0);
        }

        mCurrentIndex = mActions.size() - 1;

        return mHistoryId;
    }

    /**
     * フィルタ適用後のイメージをファイルに保存
     *
     * @param action  CollageAction
     * @param bitmap 保存するイメージ
     */
    public void saveFilteredImage(CollageAction action, Bitmap bitmap) {
        File filteredImage = new File(mTmpPath, "hst-" + String.valueOf(action.getHistoryId()) + ".png");

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(filteredImage);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

            // The path is recorded only if the file now exists. If the stream cannot be opened,
            // the action keeps its earlier path.
            if (filteredImage.exists()) {
                action.setFilteredImagePaht(filteredImage.getAbsolutePath());
            }
        } catch (FileNotFoundException e) {
            // maybe ignore.

        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {

                }
            }
        }

    }
}
