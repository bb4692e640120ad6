/*
 * Keeps the photos placed in a collage layout and maps each layout cell to an on-screen clip
 * rectangle. Cells come from PhotoLayout by layout id, and getClipRect turns each one into its
 * clip rectangle for drawing outlines, hit testing, placing photos and re-fitting them.
 * mPhotoObjects holds the current photo for each cell index, with null entries for emptied cells,
 * while mTempPhotoObjects holds a pending list that updatePhotoOjbectsFromTempObjects copies in.
 * setLayoutId should be called before nextPosition, because the flag it sets decides whether the
 * photos rotate one slot.
 */
package jp.co.solnevan.mtl.camerancollage.collage;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class LayoutInfo {
    /**
     * Returned by getContainLayoutRectIndex when no cell contains the point.
     */
    public static final int INVALID_LAYOUT_INDEX = -1;
    private static final int LAYOUT_LINE_COLOR = 0xFFCFD0CA;
    private static final float LAYOUT_LINE_WIDTH = 2;
    private static final float[] LAYOUT_LINE_INTERVAL = new float[] {14, 14};
    private String mLayoutId;
    private float mFrameWidthRatio;
    private int mLayoutRectMaxWidth;
    private int mLayoutRectMaxHeight;
    private List<PhotoObject> mPhotoObjects;
    private List<PhotoObject> mTempPhotoObjects;
    private Paint mLayoutLinePaint;
    /**
     * True when the last setLayoutId call changed the id, false when it set the same id again.
     */
    private boolean mIsFirst;

    public LayoutInfo() {
        mLayoutId = PhotoLayout.LAYOUT_ID_NONE;
        mFrameWidthRatio = 0.28f;
        mPhotoObjects = new ArrayList<PhotoObject>();
        mTempPhotoObjects = new ArrayList<PhotoObject>();
        mLayoutRectMaxWidth = PhotoLayout.getLayoutMaxWidth(PhotoLayout.LAYOUT_ID_NONE);
        mLayoutRectMaxHeight = PhotoLayout.getLayoutMaxHeight(PhotoLayout.LAYOUT_ID_NONE);

        mLayoutLinePaint = new Paint();
        mLayoutLinePaint.setColor(LAYOUT_LINE_COLOR);
        mLayoutLinePaint.setStyle(Paint.Style.STROKE);
        mLayoutLinePaint.setStrokeWidth(LAYOUT_LINE_WIDTH);
        mLayoutLinePaint.setPathEffect(new DashPathEffect(LAYOUT_LINE_INTERVAL, 0));
    }

    // Scales the layout rect to fit inside the outer frame, then insets it by the frame width.
    private RectF getClipRect(Rect rect) {
        RectF dstRect = new RectF(rect);
        // With the default ratio 0.28 the frame is 6.72 units; with a max width of 1000, a cell
        // edge at 0 is scaled to 0, shifted to 6.72 and inset to 13.44, and an edge at 1000
        // becomes 986.56, then 993.28, then 986.56.
        float frame = mFrameWidthRatio * 24.0f;
        float ratioWidth = (mLayoutRectMaxWidth - frame * 2) / mLayoutRectMaxWidth;
        float ratioHeight = (mLayoutRectMaxHeight - frame * 2) / mLayoutRectMaxHeight;
        dstRect.left *= ratioWidth;
        dstRect.right *= ratioWidth;
        dstRect.top *= ratioHeight;
        dstRect.bottom *= ratioHeight;
        dstRect.left += frame;
        dstRect.right += frame;
        dstRect.top += frame;
        dstRect.bottom += frame;
        dstRect.left += frame;
        dstRect.top += frame;
        dstRect.right -= frame;
        dstRect.bottom -= frame;

        return dstRect;
    }

    public void addPhotoObject(PhotoObject obj) {
        mPhotoObjects.add(obj);
    }

    public void addTempPhotoObject(PhotoObject obj) {
        mTempPhotoObjects.add(obj);
    }

    /**
     * Walks backwards so each removal does not shift the indices still to be visited.
     */
    public void clearNullPosition() {
        for (int i = mPhotoObjects.size() - 1; i >= 0; i--) {
            PhotoObject obj = mPhotoObjects.get(i);
            if (obj == null) {
                mPhotoObjects.remove(i);
            }
        }
    }

    public void clearPhotoObject() {
        for (PhotoObject obj : mPhotoObjects) {
            if (obj != null) {
                obj.disableLayout();
            }
        }
        mPhotoObjects.clear();
    }

    public void clearTempPhotoObject() {
        this.mTempPhotoObjects.clear();
    }

    public void draw(Canvas canvas) {
        // With no layout, nothing is outlined.
        if (!PhotoLayout.LAYOUT_ID_NONE.equals(mLayoutId)) {
            List<Rect> rectList = PhotoLayout.getLayoutRect(mLayoutId);
            int size = rectList.size();
            for (int i = 0; i < size; i++) {
                RectF dstRect = getClipRect(rectList.get(i));
                // Insets by the stroke width so the dashed outline stays inside the clip
                // rectangle; the hit test applies the same inset so taps match what is drawn.
                dstRect.left += LAYOUT_LINE_WIDTH;
                dstRect.top += LAYOUT_LINE_WIDTH;
                dstRect.right -= LAYOUT_LINE_WIDTH;
                dstRect.bottom -= LAYOUT_LINE_WIDTH;

                canvas.drawRect(dstRect, mLayoutLinePaint);
            }
        }
    }

    /**
     * Returns the first cell, in layout order, whose inset clip rectangle contains the point.
     */
    public int getContainLayoutRectIndex(float x, float y) {
        if (!PhotoLayout.LAYOUT_ID_NONE.equals(mLayoutId)) {
            List<Rect> rectList = PhotoLayout.getLayoutRect(mLayoutId);
            int size = rectList.size();
            for (int i = 0; i < size; i++) {
                RectF rect = getClipRect(rectList.get(i));
                rect.left += LAYOUT_LINE_WIDTH;
                rect.top += LAYOUT_LINE_WIDTH;
                rect.right -= LAYOUT_LINE_WIDTH;
                rect.bottom -= LAYOUT_LINE_WIDTH;
                if (rect.contains(x, y)) {
                    return i;
                }
            }
        }
        return LayoutInfo.INVALID_LAYOUT_INDEX;
    }

    public float getFrameWidthRatio() {
        return mFrameWidthRatio;
    }

    public String getLayoutId() {
        return mLayoutId;
    }

    public PhotoObject getPhotoObjectAt(int pos) {
        return mPhotoObjects.get(pos);
    }

    public int getPhotoObjectsCount() {
        return mPhotoObjects.size();
    }

    public PhotoObject getTempPhotoObjectAt(int pos) {
        return mTempPhotoObjects.get(pos);
    }

    public int getTempPhotoObjectsCount() {
        return mTempPhotoObjects.size();
    }

    /**
     * True only when the pending list holds a photo missing from the current list; an empty
     * pending list, or photos present only in the current list, give false.
     */
    public boolean isPhotoObjectsChanged() {
        return (!mPhotoObjects.containsAll(mTempPhotoObjects));
    }

    /**
     * Photos beyond the number of cells are left untouched, and cells beyond the number of photos
     * stay empty.
     */
    public void nextPosition(boolean maintainPosition) {
        int count = mPhotoObjects.size();
        if (count > 0) {
            if (PhotoLayout.LAYOUT_ID_NONE.equals(mLayoutId)) {
                for (PhotoObject obj : mPhotoObjects) {
                    if (obj != null) {
                        obj.disableLayout();
                    }
                }
            } else {
                // Same layout again: rotate the photos one slot forward.
                if (!mIsFirst) {
                    // Moving the head to the tail shifts every photo one cell back, so [A, B, C]
                    // becomes [B, C, A] and B lands in cell 0.
                    PhotoObject temp = mPhotoObjects.get(0);
                    mPhotoObjects.remove(0);
                    mPhotoObjects.add(temp);
                }

                List<Rect> rectList = PhotoLayout.getLayoutRect(mLayoutId);
                int size = rectList.size();
                for (int i = 0; i < size && i < count; i++) {
                    RectF dstRect = getClipRect(rectList.get(i));
                    PhotoObject obj = mPhotoObjects.get(i);
                    if (obj != null) {
                        // Read before setLayout and updateLayout so that, when maintainPosition is
                        // false, the photo's previous position, rotation and scale can be written
                        // back afterwards.
                        float x = obj.getX();
                        float y = obj.getY();
                        float rotation = obj.getRotation();
                        float scaleX = obj.getScaleX();
                        float scaleY = obj.getScaleY();

                        obj.setLayout(dstRect);
                        obj.updateLayout(dstRect);

                        if (!maintainPosition) {
                            obj.setPos(x, y);
                            obj.setRotation(rotation);
                            obj.setScale(scaleX, scaleY);
                        }
                    }
                }
            }
        }
    }

    /**
     * disableLayout runs only for a photo that was in the list.
     */
    public void removePhotoObject(PhotoObject obj) {
        if (mPhotoObjects.contains(obj)) {
            mPhotoObjects.remove(obj);
            obj.disableLayout();
        }
    }

    /**
     * index must be valid in both mPhotoObjects and the layout's cell list, or get throws
     * IndexOutOfBoundsException; remove then add keeps the list size and the other photos' indices
     * unchanged.
     */
    public void replacePhotoObject(int index, PhotoObject obj) {
        PhotoObject old = mPhotoObjects.get(index);
        if (old != null) {
            old.disableLayout();
        }
        mPhotoObjects.remove(index);
        mPhotoObjects.add(index, obj);
        List<Rect> rectList = PhotoLayout.getLayoutRect(mLayoutId);
        Rect rect = rectList.get(index);
        RectF rectf = getClipRect(rect);
        obj.setLayout(rectf, true);
    }

    /**
     * Leaves a null placeholder so the remaining photos keep their cell indices; clearNullPosition
     * drops such placeholders later.
     */
    public void replacePhotoObjectToNull(PhotoObject obj) {
        if (mPhotoObjects.contains(obj)) {
            int index = mPhotoObjects.indexOf(obj);
            mPhotoObjects.remove(index);
            mPhotoObjects.add(index, null);
            obj.disableLayout();
        }
    }

    public void setFrameWidthRatio(float ratio) {
        mFrameWidthRatio = ratio;
    }

    public void setLayoutId(String id) {
        // Compared before the id is overwritten; setting the current id again clears the flag, so
        // the next nextPosition call rotates the photos.
        mIsFirst = !mLayoutId.equals(id);
        mLayoutId = id;
        mLayoutRectMaxWidth = PhotoLayout.getLayoutMaxWidth(mLayoutId);
        mLayoutRectMaxHeight = PhotoLayout.getLayoutMaxHeight(mLayoutId);
    }

    /**
     * Re-fits the photos to clip rectangles recomputed with the current frame ratio, for example
     * after setFrameWidthRatio, calling only updateLayout and not setLayout.
     */
    public void updateFrame() {
        int count = mPhotoObjects.size();
        if (!PhotoLayout.LAYOUT_ID_NONE.equals(mLayoutId) && count > 0) {
            List<Rect> rectList = PhotoLayout.getLayoutRect(mLayoutId);
            int size = rectList.size();
            for (int i = 0; i < size && i < count; i++) {
                RectF dstRect = getClipRect(rectList.get(i));
                PhotoObject obj = mPhotoObjects.get(i);
                if (obj != null) {
                    obj.updateLayout(dstRect);
                }
            }
        }
    }

    /**
     * Copies the references into the current list; the pending list itself is left as it is.
     */
    public void updatePhotoOjbectsFromTempObjects() {
        mPhotoObjects.clear();
        for (PhotoObject obj : mTempPhotoObjects) {
            mPhotoObjects.add(obj);
        }
    }
}
