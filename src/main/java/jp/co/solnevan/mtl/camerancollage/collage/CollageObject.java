package jp.co.solnevan.mtl.camerancollage.collage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

import jp.co.solnevan.mtl.camerancollage.bitmap.BitmapUtils;
import jp.co.solnevan.mtl.camerancollage.collage.modifier.CollageModifier;
import jp.co.solnevan.mtl.camerancollage.util.StatusHolder;

/**
 * Base of every object on the collage canvas. The local point (mCenterX, mCenterY) is placed at
 * (mX, mY); the object is scaled and then rotated (degrees) about that point.
 */
public class CollageObject {

    private static final long ID_NONE = -1;

    private static final int SCALE_MODIFIED_NONE = 0;
    private static final int SCALE_MODIFIED_ARROW = 1;
    private static final int SCALE_MODIFIED_PINCH = 2;

    private static final float BUTTON_TOUCH_RADIUS = 45f;
    private static final float MIN_SCALE = 0.1f;

    protected float mX;
    protected float mY;
    protected float mWidth;
    protected float mHeight;
    protected float mCenterX;
    protected float mCenterY;
    protected float mScaleX = 1f;
    protected float mScaleY = 1f;
    protected float mRotation;
    protected float mAnimationScaleX = 1f;
    protected float mAnimationScaleY = 1f;
    protected int mZIndex;
    protected boolean mIsSelectable = true;
    protected boolean mIsClickable;
    protected boolean mIsSelected;

    private long mId = ID_NONE;
    private boolean mIsDraft = true;
    private boolean mIsEnable = true;

    /** ジェスチャー開始時の位置と、開始後に変更されたか */
    private Positions mPreviewPosition;
    private boolean mIsModified;
    private int mScaleModifiedType = SCALE_MODIFIED_NONE;

    private boolean mIsDeleteButtonPress;
    private boolean mIsScaleButtonPress;
    private float mLastTouchX;
    private float mLastTouchY;

    /** 拡縮・回転ジェスチャーの基準値 */
    private boolean mMultiStarted;
    private float mStartDistance;
    private float mStartAngle;
    private float mStartScaleX;
    private float mStartScaleY;
    private float mStartRotation;
    private float mLastMidX;
    private float mLastMidY;

    private final List<CollageModifier> mModifiers = new ArrayList<CollageModifier>();
    private boolean mIsUpdating;
    private boolean mModifierRemoved;

    /** 本体と選択枠の四隅(左上、右上、右下、左下) */
    private Pos2dSet mBodyRegion;
    private Pos2dSet mFrameRegion;
    private final Path mSelectPath = new Path();
    private final Paint mSelectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CollageObject(float x, float y, float w, float h) {
        mX = x;
        mY = y;
        mWidth = w;
        mHeight = h;
        mCenterX = w * 0.5f;
        mCenterY = h * 0.5f;
        mSelectPaint.setStyle(Paint.Style.STROKE);
        updateRegion();
    }

    /** IDだけを持つ空のオブジェクト(IDでの削除用) */
    public static CollageObject newEmptyObject(long id) {
        CollageObject obj = new CollageObject(0, 0, 0, 0);
        obj.setId(id);
        return obj;
    }

    public void draw(Canvas canvas) {
    }

    public void drawWithSrc(Canvas canvas, float viewScale, StatusHolder holder) {
        draw(canvas);
    }

    public void dispose() {
        mModifiers.clear();
        mIsUpdating = false;
    }

    public void drawController(Canvas canvas, Bitmap delBitmap, Paint delPaint,
            Bitmap scaleBitmap, Paint scalePaint) {
        mSelectPaint.setColor(getSelectPathColor());
        mSelectPaint.setStrokeWidth(getSelectPathStrokeWidth());
        canvas.drawPath(mSelectPath, mSelectPaint);
        drawButton(canvas, delBitmap, delPaint, mFrameRegion.get(0));
        drawButton(canvas, scaleBitmap, scalePaint, mFrameRegion.get(2));
    }

    private static void drawButton(Canvas canvas, Bitmap bitmap, Paint paint, Pos2d pos) {
        if (!BitmapUtils.isNullOrRecycled(bitmap)) {
            canvas.drawBitmap(bitmap, pos.getX() - bitmap.getWidth() * 0.5f,
                    pos.getY() - bitmap.getHeight() * 0.5f, paint);
        }
    }

    protected float getSelectPathBoundsOffset() {
        return 0f;
    }

    protected int getSelectPathColor() {
        return 0xffffb7b9;
    }

    protected float getSelectPathStrokeWidth() {
        return 5f;
    }

    public float getOffsetX() {
        return 0f;
    }

    public float getOffsetY() {
        return 0f;
    }

    public boolean isZSortEnable() {
        return true;
    }

    // 四隅を求める。margin は拡縮後の単位で外側へ広げる量
    private Pos2dSet createCorners(float margin) {
        float sx = mScaleX * mAnimationScaleX;
        float sy = mScaleY * mAnimationScaleY;
        float left = (getOffsetX() - mCenterX) * sx - margin;
        float top = (getOffsetY() - mCenterY) * sy - margin;
        float right = (getOffsetX() + mWidth - mCenterX) * sx + margin;
        float bottom = (getOffsetY() + mHeight - mCenterY) * sy + margin;
        Pos2dSet set = new Pos2dSet();
        set.addPos(new Pos2d(left, top));
        set.addPos(new Pos2d(right, top));
        set.addPos(new Pos2d(right, bottom));
        set.addPos(new Pos2d(left, bottom));
        set.rotate(mRotation);
        set.translate(mX, mY);
        return set;
    }

    public Pos2dSet getImagePoints() {
        return createCorners(0f);
    }

    public void updateRegion() {
        mBodyRegion = createCorners(0f);
        mFrameRegion = createCorners(getSelectPathBoundsOffset());
        mSelectPath.reset();
        mSelectPath.moveTo(mFrameRegion.get(0).getX(), mFrameRegion.get(0).getY());
        for (int i = 1; i < 4; i++) {
            mSelectPath.lineTo(mFrameRegion.get(i).getX(), mFrameRegion.get(i).getY());
        }
        mSelectPath.close();
    }

    // 凸四角形の内側(辺上を含む)か。大きさのない四角形は何も含まない
    private static boolean containsPoint(Pos2dSet quad, float x, float y) {
        boolean positive = false;
        boolean negative = false;
        for (int i = 0; i < 4; i++) {
            Pos2d a = quad.get(i);
            Pos2d b = quad.get((i + 1) % 4);
            float cross = (b.getX() - a.getX()) * (y - a.getY())
                    - (b.getY() - a.getY()) * (x - a.getX());
            if (cross > 0) {
                positive = true;
            } else if (cross < 0) {
                negative = true;
            }
        }
        return positive != negative;
    }

    public boolean contain(float x, float y) {
        if (!mIsSelectable && !mIsClickable) {
            return false;
        }
        return containsPoint(mBodyRegion, x, y);
    }

    public boolean containDel(float x, float y) {
        return mIsSelected && mFrameRegion.get(0).distance(x, y) <= BUTTON_TOUCH_RADIUS;
    }

    public boolean containScale(float x, float y) {
        return mIsSelected && mFrameRegion.get(2).distance(x, y) <= BUTTON_TOUCH_RADIUS;
    }

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }

    public void setPos(float x, float y) {
        mX = x;
        mY = y;
        updateRegion();
    }

    public float getScaleX() {
        return mScaleX;
    }

    public float getScaleY() {
        return mScaleY;
    }

    public void setScale(float scaleX, float scaleY) {
        mScaleX = scaleX;
        mScaleY = scaleY;
        updateRegion();
    }

    public float getRotation() {
        return mRotation;
    }

    public void setRotation(float rotation) {
        mRotation = rotation;
        updateRegion();
    }

    public float getCenterX() {
        return mCenterX;
    }

    public float getCenterY() {
        return mCenterY;
    }

    public void setCenterPos(float centerX, float centerY) {
        mCenterX = centerX;
        mCenterY = centerY;
        updateRegion();
    }

    public float getWidth() {
        return mWidth;
    }

    public float getHeight() {
        return mHeight;
    }

    /** 幅を変え、中心を幅の中央に合わせる */
    public void setWidth(float width) {
        mWidth = width;
        mCenterX = width * 0.5f;
        updateRegion();
    }

    /** 高さを変え、中心を高さの中央に合わせる */
    public void setHeight(float height) {
        mHeight = height;
        mCenterY = height * 0.5f;
        updateRegion();
    }

    /** 大きさだけを変える(中心は setCenterPos で別に設定する) */
    public void setSize(float width, float height) {
        mWidth = width;
        mHeight = height;
        updateRegion();
    }

    public void setAnimationScaleX(float scale) {
        mAnimationScaleX = scale;
        updateRegion();
    }

    public void setAnimationScaleY(float scale) {
        mAnimationScaleY = scale;
        updateRegion();
    }

    public boolean isDraft() {
        return mIsDraft;
    }

    public void setDraft(boolean draft) {
        mIsDraft = draft;
    }

    public int getZIndex() {
        return mZIndex;
    }

    public void setZIndex(int zIndex) {
        mZIndex = zIndex;
    }

    public boolean isEnable() {
        return mIsEnable;
    }

    public void setEnable(boolean enable) {
        mIsEnable = enable;
    }

    public boolean isSelected() {
        return mIsSelected;
    }

    public void setSelected(boolean selected) {
        mIsSelected = selected && mIsSelectable;
    }

    public boolean isModified() {
        return mIsModified;
    }

    public Positions getPreviewPosition() {
        return mPreviewPosition != null ? mPreviewPosition
                : new Positions(mX, mY, mScaleX, mScaleY, mRotation);
    }

    public int getScaleModifiedType() {
        return mScaleModifiedType;
    }

    // タッチ開始: 元の位置を保存し、変更状態をリセット
    private void beginGesture(float x, float y) {
        mPreviewPosition = new Positions(mX, mY, mScaleX, mScaleY, mRotation);
        mIsModified = false;
        mScaleModifiedType = SCALE_MODIFIED_NONE;
        mIsDeleteButtonPress = false;
        mIsScaleButtonPress = false;
        mMultiStarted = false;
        mLastTouchX = x;
        mLastTouchY = y;
    }

    // 開始時の拡縮値に倍率を掛ける(最小値で止める)
    private void applyGestureScale(float ratio) {
        float min = Math.min(mStartScaleX, mStartScaleY);
        if (min > 0 && min * ratio < MIN_SCALE) {
            ratio = MIN_SCALE / min;
        }
        mScaleX = mStartScaleX * ratio;
        mScaleY = mStartScaleY * ratio;
    }

    public boolean isDeleteButtonPress() {
        return mIsDeleteButtonPress;
    }

    public boolean isScaleButtonPress() {
        return mIsScaleButtonPress;
    }

    public void onDeleteTouchDown(float x, float y, long time) {
        beginGesture(x, y);
        mIsDeleteButtonPress = true;
    }

    public void onDeleteTouchUp(float x, float y, long time) {
        mIsDeleteButtonPress = false;
    }

    public void onScaleTouchDown(float x, float y, long time) {
        beginGesture(x, y);
        mIsScaleButtonPress = true;
        mStartDistance = (float) Math.hypot(x - mX, y - mY);
        mStartAngle = (float) Math.toDegrees(Math.atan2(y - mY, x - mX));
        mStartScaleX = mScaleX;
        mStartScaleY = mScaleY;
        mStartRotation = mRotation;
    }

    public void onScaleTouchMove(float x, float y, long time) {
        if (!mIsScaleButtonPress || mStartDistance < 1f) {
            return;
        }
        float distance = (float) Math.hypot(x - mX, y - mY);
        float angle = (float) Math.toDegrees(Math.atan2(y - mY, x - mX));
        applyGestureScale(distance / mStartDistance);
        mRotation = mStartRotation + (angle - mStartAngle);
        mIsModified = true;
        mScaleModifiedType = SCALE_MODIFIED_ARROW;
        updateRegion();
    }

    public void onScaleTouchUp(float x, float y, long time) {
        mIsScaleButtonPress = false;
    }

    public void onTouchDown(float x, float y, long time) {
        beginGesture(x, y);
    }

    public void onTouchMove(float x, float y) {
        if (mIsScaleButtonPress || mIsDeleteButtonPress) {
            return;
        }
        mMultiStarted = false;
        float dx = x - mLastTouchX;
        float dy = y - mLastTouchY;
        mLastTouchX = x;
        mLastTouchY = y;
        if (dx != 0 || dy != 0) {
            mIsModified = true;
            setPos(mX + dx, mY + dy);
        }
    }

    /** 2点のタッチで移動(中点)、拡縮(距離)、回転(角度)を行う */
    public void onTouchMoveMulti(float x1, float y1, float x2, float y2) {
        float midX = (x1 + x2) * 0.5f;
        float midY = (y1 + y2) * 0.5f;
        float distance = (float) Math.hypot(x2 - x1, y2 - y1);
        float angle = (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
        mLastTouchX = x1;
        mLastTouchY = y1;
        if (!mMultiStarted) {
            if (distance < 1f) {
                return;
            }
            mMultiStarted = true;
            mStartDistance = distance;
            mStartAngle = angle;
            mStartScaleX = mScaleX;
            mStartScaleY = mScaleY;
            mStartRotation = mRotation;
        } else {
            applyGestureScale(distance / mStartDistance);
            mRotation = mStartRotation + (angle - mStartAngle);
            mX += midX - mLastMidX;
            mY += midY - mLastMidY;
            mIsModified = true;
            mScaleModifiedType = SCALE_MODIFIED_PINCH;
            updateRegion();
        }
        mLastMidX = midX;
        mLastMidY = midY;
    }

    /** 指の本数が変わったとき、次の2点タッチで基準を取り直す */
    public void onTouchMoveMultiReset() {
        mMultiStarted = false;
    }

    public void onTouchUp(float x, float y, long time) {
        mMultiStarted = false;
    }

    /** 順番に実行するModifierを追加する */
    public void addModifier(CollageModifier modifier) {
        mModifiers.add(modifier);
    }

    /**
     * 実行中のModifierを外す。1回のupdate中は1つだけ外す。
     */
    public void removeCurrentModifier() {
        if (mModifierRemoved || mModifiers.isEmpty()) {
            return;
        }
        mModifiers.remove(0);
        mModifierRemoved = true;
    }

    public boolean isUpdating() {
        return mIsUpdating;
    }

    public void setUpdateing(boolean updating) {
        mIsUpdating = updating;
    }

    public void update(long deltaTime) {
        if (!mModifiers.isEmpty()) {
            mModifierRemoved = false;
            mModifiers.get(0).update(this, deltaTime);
        }
        if (mModifiers.isEmpty()) {
            mIsUpdating = false;
        }
    }

    /** IDが付いていればIDで比較する */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CollageObject) || mId == ID_NONE) {
            return false;
        }
        return mId == ((CollageObject) o).mId;
    }

    @Override
    public int hashCode() {
        return mId == ID_NONE ? System.identityHashCode(this) : (int) (mId ^ (mId >>> 32));
    }

    public static class Positions {
        private final float mX;
        private final float mY;
        private final float mScaleX;
        private final float mScaleY;
        private final float mRotation;

        Positions(float x, float y, float scaleX, float scaleY, float rotation) {
            mX = x;
            mY = y;
            mScaleX = scaleX;
            mScaleY = scaleY;
            mRotation = rotation;
        }

        public float getX() {
            return mX;
        }

        public float getY() {
            return mY;
        }

        public float getScaleX() {
            return mScaleX;
        }

        public float getScaleY() {
            return mScaleY;
        }

        public float getRotation() {
            return mRotation;
        }
    }
}
