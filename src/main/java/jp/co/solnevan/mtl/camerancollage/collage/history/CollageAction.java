/*
 * Records a snapshot of one collage object's placement, so that the object can be put back to that
 * state later. createModifyAction captures position, scale and rotation. createTrimAction captures
 * the committed transform and, for photo objects, the center, offset, size and trim filter
 * settings. The history id and the filtered image path stay unset at creation.
 * CollageActionHistory fills them in later, through push and saveFilteredImage.
 */
package jp.co.solnevan.mtl.camerancollage.collage.history;

import jp.co.solnevan.mtl.camerancollage.collage.CollageObject;
import jp.co.solnevan.mtl.camerancollage.collage.PhotoObject;
import jp.co.solnevan.mtl.camerancollage.collage.filter.TrimFilter;

public class CollageAction {

    private int mActionType;
    private long mCollageObjectId;
    private float mX, mY;
    private float mRotation;
    private float mScaleX, mScaleY;

    /** フォトオブジェクトのCenterX/Y座標(切り取り時に復帰用) */
    private float mCenterX, mCenterY;
    /** フォトオブジェクトのOffsetX/Y座標(切り取り時に復帰用) */
    private float mOffsetX, mOffsetY;
    /** フォトオブジェクトのWidth(切り取り時に復帰用) */
    private float mWidth;
    /** フォトオブジェクトのHeight(切り取り時に復帰用) */
    private float mHeight;

    private String mFilteredImagePath;
    private String mTrimPathParam;
    private int mTrimId;
    /**
     * Stays 0 until CollageActionHistory.push assigns the next id from its counter.
     */
    private int mHistoryId;

    /**
     * Tags which factory method built the snapshot, so that a restorer can tell which fields are
     * meaningful.
     */
    public static final int ACTION_TYPE_MODIFY = 10;
    public static final int ACTION_TYPE_TRIM = 11;

    public static CollageAction createModifyAction(CollageObject obj) {
        CollageAction action = new CollageAction();
        action.mActionType = ACTION_TYPE_MODIFY;
        action.mCollageObjectId = obj.getId();

        CollageObject.Positions preview = obj.getPreviewPosition();
        action.mX = obj.isModified() ? preview.getX() : obj.getX();
        action.mY = obj.isModified() ? preview.getY() : obj.getY();
        action.mScaleX = obj.isModified() ? preview.getScaleX() : obj.getScaleX();
        action.mScaleY = obj.isModified() ? preview.getScaleY() : obj.getScaleY();
        action.mRotation = obj.isModified() ? preview.getRotation() : obj.getRotation();

        return action;
    }

    /**
     * Unlike createModifyAction, this never reads preview values. For non-photo objects, center,
     * offset, width and height stay 0 and the trim param stays null.
     */
    public static CollageAction createTrimAction(CollageObject obj) {
        CollageAction action = new CollageAction();
        action.mActionType = ACTION_TYPE_TRIM;
        action.mCollageObjectId = obj.getId();
        action.mX = obj.getX();
        action.mY = obj.getY();
        action.mScaleX = obj.getScaleX();
        action.mScaleY = obj.getScaleY();
        action.mRotation = obj.getRotation();

        // It stays TRIM_ID_NONE for non-photo objects and for photos without a filter.
        action.mTrimId = TrimFilter.TRIM_ID_NONE;

        // Only photo objects carry center, offset, size and a trim filter, so these fields are
        // filled only on this branch.
        if (obj instanceof PhotoObject) {
            PhotoObject photo = (PhotoObject)obj;
            action.mCenterX = photo.getCenterX();
            action.mCenterY = photo.getCenterY();
            action.mOffsetX = photo.getOffsetX();
            action.mOffsetY = photo.getOffsetY();
            action.mWidth = photo.getWidth();
            action.mHeight = photo.getHeight();

            TrimFilter filter = photo.getTrimFilter();
            if (filter != null) {
                action.mTrimId = filter.getTrimIndex();
                // TRIM_ID_PATH stores the free-form trim path. Positive ids store the template
                // position. 0 and other negative ids leave the param null, so callers must handle a
                // null getTrimParam().
                if (TrimFilter.TRIM_ID_PATH == action.mTrimId) {
                    // 任意サイズの場合
                    action.mTrimPathParam = filter.getTrimPath().toParam();
                } else if (action.mTrimId > 0) {
                    // テンプレートを指定の場合
                    action.mTrimPathParam = filter.positionToParam();
                }
            }
        }

        return action;
    }

    public int getActionType() {
        return mActionType;
    }

    public float getCenterX() {
        return mCenterX;
    }

    public float getCenterY() {
        return mCenterY;
    }

    public String getFilteredImagePath() {
        return mFilteredImagePath;
    }

    public float getHeight() {
        return mHeight;
    }

    public int getHistoryId() {
        return mHistoryId;
    }

    public float getOffsetX() {
        return mOffsetX;
    }

    public float getOffsetY() {
        return mOffsetY;
    }

    public float getRotation() {
        return mRotation;
    }

    public float getScaleX() {
        return mScaleX;
    }

    public float getScaleY() {
        return mScaleY;
    }

    public long getTargetCollageObjectId() {
        return mCollageObjectId;
    }

    public int getTrimId() {
        return mTrimId;
    }

    public String getTrimParam() {
        return mTrimPathParam;
    }

    public float getWidth() {
        return mWidth;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }

    /**
     * Called by CollageActionHistory.saveFilteredImage with the absolute path of the PNG it wrote.
     * The path stays null if no file was saved.
     */
    public void setFilteredImagePaht(String filePath) {
        mFilteredImagePath = filePath;
    }

    /**
     * The history id also names the saved image file, so it must be set before saveFilteredImage
     * runs.
     */
    public void setHistoryId(int id) {
        mHistoryId = id;
    }

}
