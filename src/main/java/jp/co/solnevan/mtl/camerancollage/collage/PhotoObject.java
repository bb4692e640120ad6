/*
 * Represents a photo in a collage: a display bitmap, an ordered list of filters, and optional
 * fitting into clip rectangles. newObject sizes the photo so its longer side is 320. setLayout
 * saves the free position in mTempPosition, then centres and scales the photo to cover one clip;
 * disableLayout restores that position. checkPosition and updateLayout use calcLayoutPosition to
 * push the photo until the clip's corners fall inside the image. updateImage rebuilds mBitmap from
 * the cached display source through the sorted filters. drawWithSrc swaps in a larger source
 * bitmap, filters and draws it, then puts every changed field back.
 */
package jp.co.solnevan.mtl.camerancollage.collage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import jp.co.solnevan.mtl.camerancollage.bitmap.BitmapUtils;
import jp.co.solnevan.mtl.camerancollage.bitmap.ScreenSettings;
import jp.co.solnevan.mtl.camerancollage.collage.filter.FrameFilter;
import jp.co.solnevan.mtl.camerancollage.collage.filter.ImageFilter;
import jp.co.solnevan.mtl.camerancollage.collage.filter.TrimFilter;
import jp.co.solnevan.mtl.camerancollage.collage.modifier.ModifierSet;
import jp.co.solnevan.mtl.camerancollage.collage.modifier.ScaleModifier;
import jp.co.solnevan.mtl.camerancollage.collage.modifier.TranslateModifier;
import jp.co.solnevan.mtl.camerancollage.util.NoOpLogger;
import jp.co.solnevan.mtl.camerancollage.util.StatusHolder;

public class PhotoObject extends ImageObject{
    public static final int TYPE = 20;
    static final String TAG = PhotoObject.class.getSimpleName();
    public static final int DEFAULT_DISPLAY_SIZE = 320;
    /**
     * Evaluated once when the class is initialised, so it reflects the screen setting at that
     * moment.
     */
    public static final int DEFAULT_LOAD_SIZE = ScreenSettings.getInstance().isLargeScreen()?480:240;
    /**
     * Shared by every instance; orders filters by ascending order() before they are applied.
     */
    private static FilterCompalator COMPALATOR = new FilterCompalator();
    /**
     * Cache of the source bitmap loaded at mSrcScale. getDisplaySrcImage fills it lazily and
     * dispose recycles it.
     */
    private Bitmap mDisplaySrcImage;
    private boolean mIsTemplate;
    private boolean mIsLayout;
    private boolean mIsRestoreLayout;
    /**
     * Clip areas used in template mode. contain and draw read this list; it is set by setTemplate
     * and restoreTemplate.
     */
    private List<RectF> mClipRects = null;
    /**
     * The single clip used in layout mode; disableLayout sets it back to null.
     */
    private RectF mClipRect = null;
    /**
     * Free position saved when layout mode starts; disableLayout copies it back.
     */
    private TempPosition mTempPosition = new TempPosition();
    /**
     * Offset of the image rectangle inside the object's local space. calcLayoutPosition builds its
     * bounds rectangle from it, and removeTrimFilter resets it to zero.
     */
    private float mOffsetX = 0f;
    private float mOffsetY = 0f;
    private List<Filter> mFilterList = new ArrayList<Filter>();

    private PhotoObject(float x, float y, float width, float height,
            Bitmap bitmap,float srcScale,String srcPath) {
        super(x, y, width, height, bitmap,srcScale,srcPath);
    }

    /**
     * Copies the bitmap, id, clip, rotation, scale, z-index and a copy() of each filter. Width and
     * height are recomputed by newObject rather than copied. Returns null when the bitmap copy
     * fails, because newObject rejects it.
     */
    public static PhotoObject copy(PhotoObject obj) {
        PhotoObject result = PhotoObject.newObject(obj.getX(),obj.getY(),
                BitmapUtils.copyBitmap(obj.mBitmap, (StatusHolder) null),obj.getSrcScale(),obj.getSrcPath());
        if(result != null){
            result.setId(obj.getId());
            if(obj.mClipRect != null){
                result.mClipRect = new RectF(obj.mClipRect);
            }
            result.setRotation(obj.getRotation());
            result.setScale(obj.getScaleX(), obj.getScaleY());
            result.setZIndex(obj.getZIndex());
            for(Filter f:obj.getFilters()){
                result.addFilter(f.copy());
            }
        }
        return result;
    }

    public static PhotoObject newObject(float x, float y, Bitmap bitmap,float srcScale,String srcPath) {
        // A null or recycled bitmap yields no object.
        if(BitmapUtils.isNullOrRecycled(bitmap)){
            return null;
        }
        // An immutable input is replaced by a mutable copy and the caller's bitmap is recycled, so
        // the caller must not use it afterwards.
        if(!bitmap.isMutable()){
            Bitmap tmp = bitmap;
            bitmap = BitmapUtils.copyBitmap(bitmap, (StatusHolder) null);
            BitmapUtils.recycleBitmap(tmp);
            if(BitmapUtils.isNullOrRecycled(bitmap)){
                return null;
            }
        }
        float bWidth = bitmap.getWidth();
        float bHeight = bitmap.getHeight();
        float width,height;
        // The longer side becomes 320 and the other side keeps the aspect ratio. For example,
        // 640x480 gives width 320 and height 480*(320/640)=240. A square or portrait 480x640 takes
        // the else branch: height 320, width 240.
        if (bWidth > bHeight) {
            width = PhotoObject.DEFAULT_DISPLAY_SIZE;
            height = bHeight * (PhotoObject.DEFAULT_DISPLAY_SIZE / bWidth);
        } else {
            height = PhotoObject.DEFAULT_DISPLAY_SIZE;
            width = bWidth * (PhotoObject.DEFAULT_DISPLAY_SIZE / bHeight);
        }
        return new PhotoObject(x, y, width, height, bitmap,srcScale,srcPath);
    }

    public void addFilter(Filter f){
        mFilterList.add(f);
    }

    // Moves the photo toward the clip center, then enlarges it, until the clip corners lie inside the image.
    private void calcLayoutPosition(float[] result){
        // Fills result with x, y, scaleX and scaleY. Rotation and the rotation centre stay fixed
        // throughout.
        float swidth = mClipRect.right - mClipRect.left;
        float sheight = mClipRect.bottom - mClipRect.top;
        float cx = swidth * 0.5f + mClipRect.left;
        float cy = sheight * 0.5f + mClipRect.top;
        float px = mX - cx;
        float py = mY - cy;
        boolean restore = false;
        result[0] = mX;
        result[1] = mY;
        float angle = mRotation;
        result[2] = mScaleX;
        result[3] = mScaleY;
        float rCenterX = mCenterX;
        float rCenterY = mCenterY;
        // Image bounds in local coordinates, shifted by the trim offset; the clip corners are
        // tested against this.
        RectF rect = new RectF(getOffsetX(),
                getOffsetY(),
                getOffsetX()+mWidth,
                getOffsetY() + mHeight);
        // The corners are pulled one unit inward so that a clip edge lying exactly on the image
        // edge still counts as inside.
        final float pad = 1.0f;
        float [] points = new float[8];
        int i;
        Matrix m1 = new Matrix();
        Matrix m2 = new Matrix();

        // On each pass, the four clip corners are mapped into image-local space through the
        // inverse of translate(-centre), scale, rotate, translate(position). If all four are
        // inside, the position is accepted. Otherwise the position steps one unit toward the clip
        // centre on each axis.
        while(true){
            points[0] = mClipRect.left+pad;
            points[1] = mClipRect.top+pad;
            points[2] = mClipRect.right-pad;
            points[3] = mClipRect.top+pad;
            points[4] = mClipRect.left+pad;
            points[5] = mClipRect.bottom-pad;
            points[6] = mClipRect.right-pad;
            points[7] = mClipRect.bottom-pad;
            m1.reset();
            m1.preTranslate(-rCenterX, -rCenterY);
            m1.postScale(result[2], result[3]);
            m1.postRotate(angle);
            m1.postTranslate(result[0], result[1]);
            m2.reset();
            m1.invert(m2);
            m2.mapPoints(points);
            i = 0;

            while(true){
                // Counts corners from the first one and stops at the first corner outside, so i==4
                // only when all four pass.
                if(i>=4){
                    break;
                }
                if(rect.contains(points[i*2], points[i*2+1]) == false) break;
                i++;
            }

            if(i == 4){
                restore = true;
                break;
            }
            // Ends the move phase when the position is within one unit of the clip centre on both
            // axes; the scale phase below then takes over.
            if(Math.abs(px)<1.0f && Math.abs(py)<1.0f){
                restore = false;
                break;
            }

            // Example: mX=105 with a clip centre of 100 gives px=5, so x goes 104, 103, and so on
            // toward the centre.
            result[0] += px > 0 ? -1 : 1;
            result[1] += py > 0 ? -1 : 1;
            px = result[0] - cx;
            py = result[1] - cy;
        }

        // Runs only when moving alone was not enough. With the position fixed, both scales grow by
        // 0.05 per pass until all corners fit. It gives up once the scaled width exceeds 1280 and
        // the scaled height exceeds 1920.
        while(!restore){
            points[0] = mClipRect.left+pad;
            points[1] = mClipRect.top+pad;
            points[2] = mClipRect.right-pad;
            points[3] = mClipRect.top+pad;
            points[4] = mClipRect.left+pad;
            points[5] = mClipRect.bottom-pad;
            points[6] = mClipRect.right-pad;
            points[7] = mClipRect.bottom-pad;
            m1.reset();
            m1.preTranslate(-rCenterX, -rCenterY);
            m1.postScale(result[2], result[3]);
            m1.postRotate(angle);
            m1.postTranslate(result[0], result[1]);
            m2.reset();
            m1.invert(m2);
            m2.mapPoints(points);
            i = 0;
            while(true){
                if(i>=4){
                    break;
                }
                if(rect.contains(points[i*2], points[i*2+1]) == false) break;
                i++;
            }
            if(i == 4){
                return;
            }

            float rate = 0.05f;
            result[2] += rate;
            result[3] += rate;
            if(mWidth * result[2] > 1280 && mHeight * result[3] > 1920) return;
        }
    }

    /**
     * Does anything only in layout mode. When the fitted target differs from the current values,
     * it queues a 200-duration translate and/or scale modifier and marks the object as updating.
     * Returns whether a change was queued.
     */
    public boolean checkPosition(){
        boolean result = false;
        if(mIsLayout){
            float nx,ny,nsx,nsy;
            float[] res = new float[4];
            calcLayoutPosition(res);
            nx = res[0];
            ny = res[1];
            nsx = res[2];
            nsy = res[3];

            if(nx!=mX||ny!=mY||nsx!=mScaleX||nsy!=mScaleY){
                result = true;
            }else{
                result = false;
            }
            if(result == true){
                ModifierSet set = new ModifierSet();
                if(nx!=mX||ny!=mY){
                    set.addModifier(new TranslateModifier(200, mX, mY, nx, ny));
                }
                if(nsx!=mScaleX||nsy!=mScaleY){
                    set.addModifier(new ScaleModifier(200, mScaleX, mScaleX, nsx, nsy));
                }
                addModifier(set);
                setUpdateing(true);
            }
        }
        return result;
    }
    @Override
    public boolean contain(float x,float y){
        // An unselected template photo is hit only inside its clip areas. Once selected, the
        // normal bounds test applies.
        if(mIsTemplate && !isSelected()){
            for(RectF rect:mClipRects){
                if(rect.contains(x, y)) return true;
            }
            return false;
        }else if(super.contain(x, y)){
            return true;
        }
        return false;
    }

    public boolean containLayout(float x,float y){
        if(mClipRect != null) return mClipRect.contains(x, y);
        return false;
    }

    /**
     * Leaves layout mode and restores the position, rotation, scale and z-index saved by the first
     * setLayout call.
     */
    public void disableLayout(){
        if(mIsLayout){
            mIsLayout = false;
            mClipRect = null;
            mX = mTempPosition.x;
            mY = mTempPosition.y;
            mRotation = mTempPosition.rotation;
            mScaleX = mTempPosition.scaleX;
            mScaleY = mTempPosition.scaleY;
            mZIndex = mTempPosition.zindex;
            updateRegion();
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        // Also frees the cached display source and every filter, and empties the list.
        BitmapUtils.recycleBitmap(mDisplaySrcImage);
        for(Filter f:mFilterList){
            f.dispose();
        }
        mFilterList.clear();
    }

    @Override
    public void draw(Canvas canvas) {
        // A template photo is drawn once for each clip area, each time clipped to that area.
        // Saving and restoring the canvas keeps one clip from limiting the next.
        if(mIsTemplate && mClipRects != null){
            for(RectF rect:mClipRects){
                canvas.save();
                canvas.clipRect(rect);
                canvas.drawColor(0);
                super.draw(canvas);
                canvas.restore();
            }
        }else if(mIsLayout && mClipRect != null){
            canvas.save();
            canvas.clipRect(mClipRect);
            canvas.drawColor(0);
            super.draw(canvas);
            canvas.restore();
        }else{

            super.draw(canvas);
        }

    }

    @Override
    public void drawWithSrc(Canvas canvas,float reverseScale,StatusHolder status) {
        // A source scale of 1 means the display bitmap already is the source, so no larger image
        // is loaded.
        if(mSrcScale == 1.0f){
            NoOpLogger.logDebug(TAG, "drawWithSrc draw displayImage");
            draw(canvas);
        }else{
            // Scale at which the source is loaded for this output. It is capped at 1 so the source
            // is never enlarged. For example, 0.5*2*2*1=2 becomes 1.
            float scale =  mBitmapScaleX * mScaleX * mSrcScale * reverseScale;
            if(scale > 1) scale = 1;

            Bitmap createBmp = getSrcBitmap(scale,status);
            if(createBmp != null){
                int sWidth = createBmp.getWidth();
                int sHeight = createBmp.getHeight();
                NoOpLogger.logDebug(TAG, "drawWithSrc createScale:"+scale+
                        " srcWidth:"+sWidth+" srcHeight:"+sHeight);

                // Every field changed below is saved here, so that each exit path can return the
                // object to its display state.
                float tempWidth = mWidth;
                float tempHeight = mHeight;
                float tempOffsetX = mOffsetX;
                float tempOffsetY = mOffsetY;
                float tempBitmapScaleX = mBitmapScaleX;
                float tempBitmapScaleY = mBitmapScaleY;
                float tempScaleX = mScaleX;
                float tempScaleY = mScaleY;
                float tempCenterX = mCenterX;
                float tempCenterY = mCenterY;
                Bitmap tempBmp = mBitmap;
                mBitmap = createBmp;

                // At full source resolution, only the bitmap scale is adjusted by mSrcScale.
                // Otherwise the loaded bitmap is drawn unscaled, with the object scale set to
                // 1/reverseScale and the centre moved to the bitmap's middle.
                if(scale == 1.0f){
                    mBitmapScaleX *= mSrcScale;
                    mBitmapScaleY *= mSrcScale;
                }else{
                    mBitmapScaleX = 1.0f;
                    mBitmapScaleY = 1.0f;
                    mScaleX = 1.0f/reverseScale;
                    mScaleY = 1.0f/reverseScale;
                    mCenterX = createBmp.getWidth() * 0.5f;
                    mCenterY = createBmp.getHeight() * 0.5f;
                }

                // Sorting is done in place, so the stored filter list keeps this order afterwards.
                Collections.sort(mFilterList,COMPALATOR);
                for(Filter f:mFilterList){
                    // set when the filter returned no bitmap or the same bitmap
                    boolean isMatrix = false;
                    try{
                        Bitmap filteredBmp = f.filter(mBitmap,this );
                        // Set when the filter returned null or a bitmap with the same hashCode as
                        // its input. The finally block then undoes everything and draws the
                        // display image instead.
                        isMatrix = (filteredBmp == null || filteredBmp.hashCode()==mBitmap.hashCode());
                        // Recycles the previous working bitmap before it is replaced by the
                        // filter's output.
                        BitmapUtils.recycleOldBitmap(mBitmap, filteredBmp);
                        mBitmap = filteredBmp;
                    }catch(OutOfMemoryError e){
                        NoOpLogger.logError(TAG,"drawWithSrc filter out of memory");
                        StatusHolder.setStatus(status, 4);
                        BitmapUtils.recycleBitmap(mBitmap);
                        mBitmap = tempBmp;
                        mWidth = tempWidth;
                        mHeight = tempHeight;
                        mOffsetX = tempOffsetX;
                        mOffsetY = tempOffsetY;
                        mScaleX = tempScaleX;
                        mScaleY = tempScaleY;
                        mBitmapScaleX = tempBitmapScaleX;
                        mBitmapScaleY = tempBitmapScaleY;
                        mCenterX = tempCenterX;
                        mCenterY = tempCenterY;
                        draw(canvas);
                        return;
                    }finally{
                       if(isMatrix == true){
                           NoOpLogger.logError(TAG,"drawWithSrc filter out of memory");
                           StatusHolder.setStatus(status, 4);
                           BitmapUtils.recycleBitmap(mBitmap);
                           mBitmap = tempBmp;
                           mWidth = tempWidth;
                           mHeight = tempHeight;
                           mOffsetX = tempOffsetX;
                           mOffsetY = tempOffsetY;
                           mScaleX = tempScaleX;
                           mScaleY = tempScaleY;
                           mBitmapScaleX = tempBitmapScaleX;
                           mBitmapScaleY = tempBitmapScaleY;
                           mCenterX = tempCenterX;
                           mCenterY = tempCenterY;
                           draw(canvas);
                           return;
                       }
                    }
                }

                // Success path: the filtered high-resolution bitmap is drawn, then freed, and the
                // display state is restored. updateRegion recomputes the region from the restored
                // values.
                draw(canvas);
                BitmapUtils.recycleBitmap(mBitmap);
                mWidth = tempWidth;
                mHeight = tempHeight;
                mOffsetX = tempOffsetX;
                mOffsetY = tempOffsetY;
                mBitmap = tempBmp;
                mScaleX = tempScaleX;
                mScaleY = tempScaleY;
                mBitmapScaleX = tempBitmapScaleX;
                mBitmapScaleY = tempBitmapScaleY;
                mCenterX = tempCenterX;
                mCenterY = tempCenterY;
                updateRegion();
            }else{
                NoOpLogger.logDebug(TAG, "drawWithSrc srcBitmap is null!! draw displayImage");
                draw(canvas);
            }
        }
    }

    /**
     * Loads the source at mSrcScale only when the cache is empty or recycled; otherwise it returns
     * the same bitmap.
     */
    public Bitmap getDisplaySrcImage(StatusHolder status){
        if(BitmapUtils.isNullOrRecycled(mDisplaySrcImage)){
            mDisplaySrcImage = getSrcBitmap(mSrcScale,status);
        }
        return mDisplaySrcImage;
    }

    public List<Filter> getFilters(){
        return mFilterList;
    }

    /**
     * Returns the first FrameFilter in list order, or null if there is none.
     */
    public FrameFilter getFrameFilter(){
        FrameFilter result = null;
        for(Filter f:mFilterList){
            if(f instanceof FrameFilter){
                result = (FrameFilter)f;
                break;
            }
        }
        return result;
    }

    /**
     * Returns the first ImageFilter in list order, or null if there is none.
     */
    public ImageFilter getImageFilter(){
        ImageFilter result = null;
        for(Filter f:mFilterList){
            if(f instanceof ImageFilter){
                result = (ImageFilter)f;
                break;
            }
        }
        return result;
    }

    @Override
    public float getOffsetX(){
        return mOffsetX;
    }

    @Override
    public float getOffsetY(){
        return mOffsetY;
    }
    /**
     * Returns the first TrimFilter in list order, or null if there is none.
     */
    public TrimFilter getTrimFilter(){
        TrimFilter result = null;
        for(Filter f:mFilterList){
            if(f instanceof TrimFilter){
                result = (TrimFilter)f;
                break;
            }
        }
        return result;
    }

    public boolean isLayout(){
        return mIsLayout;
    }

    public boolean isTemplate(){
        return mIsTemplate;
    }

    @Override
    public boolean isZSortEnable(){
        // Template photos are never z-sorted.
        return mIsTemplate?false:super.isZSortEnable();
    }

    public void removeFrameFilter(){
        // Walks backwards so that remove(i) does not shift elements that have not been visited
        // yet. Every matching filter is disposed and removed.
        for(int i=mFilterList.size()-1;i>=0;i--){
            if(mFilterList.get(i) instanceof FrameFilter){
                mFilterList.get(i).dispose();
                mFilterList.remove(i);
            }
        }
    }

    public void removeImageFilter(){
        for(int i=mFilterList.size()-1;i>=0;i--){
            if(mFilterList.get(i) instanceof ImageFilter){
                mFilterList.get(i).dispose();
                mFilterList.remove(i);
            }
        }
    }

    public void removeTrimFilter(){
        boolean isRemove = false;
        for(int i=mFilterList.size()-1;i>=0;i--){
            if(mFilterList.get(i) instanceof TrimFilter){
                mFilterList.get(i).dispose();
                mFilterList.remove(i);
                isRemove = true;
            }
        }
        // Once a trim is removed, the size is reset to the full display source times the bitmap
        // scale, the centre is reset to its middle, and the offsets are set to zero.
        if(isRemove == true){
            Bitmap bmp = getDisplaySrcImage(null);
            if(bmp != null){
                mWidth = bmp.getWidth() * mBitmapScaleX;
                mHeight = bmp.getHeight() * mBitmapScaleY;
                mCenterX = mWidth*0.5f;
                mCenterY = mHeight*0.5f;
                mOffsetX = 0.0f;
                mOffsetY = 0.0f;
                updateRegion();
            }
        }
    }

    /**
     * Unlike setTemplate, this keeps the current position, scale and rotation and only restores
     * the clip areas.
     */
    public void restoreTemplate(TemplateLayout.TemplatePhotoLayout layout){
        mIsTemplate = true;
        mClipRects = layout.getClipRects();
        updateRegion();
    }

    public void setLayout(RectF clip){
        setLayout(clip, false);
    }

    /**
     * The free position is saved only on first entry, so moving between clips keeps the original
     * one. With the restore flag set, the current placement is kept once and the flag is cleared.
     */
    public void setLayout(RectF clip,boolean keepRotate) {

        if(!mIsLayout){
            mTempPosition.x = mX;
            mTempPosition.y = mY;
            mTempPosition.scaleX = mScaleX;
            mTempPosition.scaleY = mScaleY;
            mTempPosition.rotation = mRotation;
            mTempPosition.zindex = mZIndex;
            mIsLayout = true;
        }
        mClipRect = clip;
        if(mIsRestoreLayout){
            mIsRestoreLayout = false;
        }else{
        float swidth = clip.right - clip.left;
        float sheight = clip.bottom - clip.top;
            mX = clip.left + swidth * 0.5f;
            mY = clip.top + sheight * 0.5f;
            if(!keepRotate){
                mRotation = 0.0f;
            }
            // Cover scale: the larger ratio makes the photo fill the clip. For example, a 200x100
            // clip with a 320x240 photo gives 0.625 and 0.4167, so 0.625 is used.
            float scaleX = swidth/mWidth;
            float scaleY = sheight/mHeight;
            scaleX = Math.max(scaleX, scaleY);
            scaleY = scaleX;
            mScaleX = scaleX;
            mScaleY = scaleY;

            updateRegion();
        }
    }

    /**
     * Moves the image rectangle inside the object and refreshes the region.
     */
    public void setOffset(float x,float y){
        mOffsetX = x;
        mOffsetY = y;
        updateRegion();
    }

    public void setRestoreLayout(boolean isRestore){
        mIsRestoreLayout = isRestore;
    }
    /**
     * Centres the photo in the layout rectangle with the same cover scale as setLayout, takes the
     * rotation and clip areas from the layout, and does not save mTempPosition.
     */
    public void setTemplate(TemplateLayout.TemplatePhotoLayout layout) {
        mIsTemplate = true;
        RectF rect = layout.getLayoutRect();
        float swidth = rect.right - rect.left;
        float sheight = rect.bottom - rect.top;
        mX = rect.left + swidth * 0.5f;
        mY = rect.top + sheight * 0.5f;
        float scaleX = swidth/mWidth;
        float scaleY = sheight/mHeight;
        scaleX = Math.max(scaleX, scaleY);
        scaleY = scaleX;
        mScaleX = scaleX;
        mScaleY = scaleY;
        mRotation = layout.getLayoutRotation();
        mClipRects = layout.getClipRects();
        updateRegion();
    }

    /**
     * Recycles the current bitmap, copies the cached display source, and runs the filters in
     * order() sequence over the copy. If the copy fails, mBitmap stays null.
     */
    public void updateImage() {
        BitmapUtils.recycleBitmap(mBitmap);
        Bitmap baseDisplay = getDisplaySrcImage(null);
        mBitmap = BitmapUtils.copyBitmap(baseDisplay, (StatusHolder) null);
        if(mBitmap != null){
            Collections.sort(mFilterList,COMPALATOR);
            for(Filter f:mFilterList){
                Bitmap filteredBmp = f.filter(mBitmap,this );
                BitmapUtils.recycleOldBitmap(mBitmap, filteredBmp);
                mBitmap = filteredBmp;
            }
        }
    }

    /**
     * Starts from the cover scale for the new clip, then lets calcLayoutPosition move and grow the
     * photo from its current position. Unlike setLayout, it does not recentre the photo or touch
     * the saved position.
     */
    public void updateLayout(RectF clip){
        mClipRect = clip;
        float _scaleX,_scaleY;
        float swidth = clip.right - clip.left;
        float sheight = clip.bottom - clip.top;
        _scaleX = swidth/mWidth;
        _scaleY = sheight/mHeight;
        _scaleX = Math.max(_scaleX, _scaleY);
        _scaleY = _scaleX;
        mScaleX = _scaleX;
        mScaleY = _scaleY;
        float res[] = new float[4];
        calcLayoutPosition(res);
        mX = res[0];
        mY = res[1];
        mScaleX = res[2];
        mScaleY = res[3];
        updateRegion();
    }

    /**
     * filter returns the processed bitmap, which may be new. Filters with a smaller order() run
     * first.
     */
    public interface Filter {
        public Filter copy();
        public Bitmap filter(Bitmap bitmap,PhotoObject source);
        public void dispose();
        public int order();
    }

    static class FilterCompalator implements Comparator<Filter>{
        @Override
        public int compare(Filter src, Filter dst) {
            // A negative result sorts src before dst, giving ascending order().
            return src.order()-dst.order();
        }
    }

    /**
     * Saved state from before layout mode.
     */
    static class TempPosition {
        float x;
        float y;
        float scaleX;
        float scaleY;
        float rotation;
        int zindex;
    }
}
