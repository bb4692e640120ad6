/*
 * Grid adapter over a MediaStore cursor of external-storage images, newest first by date taken,
 * optionally narrowed by a selection clause. bindView reads each row's id, file path and
 * orientation. It shows a cached thumbnail, or a placeholder while MediaThumbnailTask fetches and
 * rotates one, and checks the cell if its path is selected. Selection is a list of file paths in
 * toggle order. release closes the cursor, and the owner must call it once the grid is no longer
 * shown.
 */
package jp.co.solnevan.mtl.camerancollage.photopicker;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CursorAdapter;

import java.util.ArrayList;

import jp.co.solnevan.mtl.camerancollage.loader.TaskQueue;
import jp.co.solnevan.mtl.camerancollage.util.NoOpLogger;
import jp.co.solnevan.mtl.camerancollage.widget.CCCheckableImageView;

import qpmt.afgcx.qbechz.R;

public class MediaCursorAdapter extends CursorAdapter implements SelectionSource {
    /** LOG_TAG */
    private static final String TAG = MediaCursorAdapter.class.getSimpleName();

    private ContentResolver resolver;
    /**
     * File paths of checked images; bindView also reads it to draw the check marks.
     */
    private ArrayList<String> selectedPaths = new ArrayList<String>();

    /**
     * コンストラクタ
     * 
     * @param context
     */
    public MediaCursorAdapter(Context context) {
        // A null selection matches every image.
        this(context, null);
    }

    /**
     * コンストラクタ
     * 
     * @param context
     * @param selection 画像検索の条件
     */
    public MediaCursorAdapter(Context context, String selection) {
        // The cursor is queried before the superclass is built; false disables automatic requery,
        // so new media does not appear until a new adapter is created.
        super(context, queryImages(context, selection), false);
        resolver = context.getContentResolver();
    }

    private static Cursor queryImages(Context context, String selection) {
        // A null projection returns every column, which covers the _ID, DATA and ORIENTATION
        // columns that bindView reads.
        Cursor c = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, selection, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
        // A null cursor, for example when no provider answers, gives an adapter with zero items.
        if (c != null) {
            c.moveToFirst();
        }
        return c;
    }

    @Override
    public BaseAdapter getAdapter() {
        return this;
    }

    /**
     * 画像のチェック状態を変更
     * 
     * @param path 画像のパス
     */
    @Override
    public void toggleSelection(String path) {
        // Toggling the same path twice leaves it unselected; for paths A, B, then A again, the
        // selection is {B}.
        if (selectedPaths.contains(path)) {
            selectedPaths.remove(path);
        } else {
            selectedPaths.add(path);
        }
    }

    /**
     * チェックされた画像を配列で返す
     * 
     * @return String[] image path
     */
    @Override
    public String[] getSelectedPaths() {
        // Returns a new array in toggle order, so later toggles do not change it.
        int aLen = selectedPaths.size();
        String[] arr = new String[aLen];
        for (int i = 0; i < aLen; i++) {
            arr[i] = selectedPaths.get(i);
        }
        return arr;
    }

    /**
     * gridviewの1つ1つの項目に画像とチェック状態を設定
     * 
     * @param view CCCheckableImageView
     * @param context
     * @param cursor 画像の行を指すカーソル
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // getColumnIndexOrThrow throws IllegalArgumentException if the cursor lacks a column.
        long origId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
        String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
        // Orientation in degrees, passed on so the thumbnail can be rotated upright.
        int orientation = cursor.getInt(cursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.ORIENTATION));

        CCCheckableImageView iv = (CCCheckableImageView)view;
        // The path doubles as the view tag and the cache key, which lets MediaThumbnailTask
        // confirm the cell still shows this image.
        iv.setTag(path);
        Bitmap bm = BitmapCache.getBitmap(path);
        if (bm != null) {
            iv.setImageBitmap(bm);
        } else {
            // The placeholder replaces the recycled cell's old image until the thumbnail task
            // completes.
            iv.setImageResource(R.drawable.grid_item_loading);
            TaskQueue.enqueue(new MediaThumbnailTask(
                    resolver, iv, origId, path, orientation));
        }
        // The check state is recomputed on every bind, because views are recycled between rows.
        iv.setChecked(selectedPaths.contains(path));
    }

    @Override
    public int getSelectedCount() {
        return selectedPaths.size();
    }

    @Override
    public void release() {
        // The cursor can be null if the initial query returned null.
        Cursor mCursor = getCursor();
        if (mCursor != null) {
            NoOpLogger.logDebug(TAG, "cursor close");
            mCursor.close();
        }
    }
    
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The view is inflated with the parent for layout params but is not attached; the grid
        // attaches it.
        return inflater.inflate(R.layout.grid_item_photo_picker, parent, false);
    }

}
