/*
 * Draws a brand frame image over a photo bitmap as one step of a photo's filter chain. filter asks
 * the brand registry for a shrink rate and gets a frame sized exactly to the photo from
 * getFrameImage. It then either draws the frame on a copy of the photo, or draws a shrunken photo
 * centered on a new bitmap with the frame on top. The frame bitmap is cached in mFrameImage across
 * calls, duplicated by copy and recycled by dispose.
 */
package jp.co.solnevan.mtl.camerancollage.collage.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import jp.co.solnevan.mtl.camerancollage.bitmap.BitmapUtils;
import jp.co.solnevan.mtl.camerancollage.bitmap.ScreenSettings;
import jp.co.solnevan.mtl.camerancollage.collage.PhotoObject;
import jp.co.solnevan.mtl.camerancollage.collage.PhotoObject.Filter;
import jp.co.solnevan.mtl.camerancollage.model.ContentAsset;
import jp.co.solnevan.mtl.camerancollage.util.BrandRegistry;

public class FrameFilter implements PhotoObject.Filter {

    private static final int ORDER = 1;

    private Context mContext;
    private ContentAsset mBrandAssetData;
    private Bitmap mFrameImage = null;

    public FrameFilter(Context context, ContentAsset assetData) {
        mContext = context;
        mBrandAssetData = assetData;
    }

    /**
     * Returns a frame exactly baseWidth by baseHeight, or null when resizing, loading or decoding
     * fails; a successful result is also kept in mFrameImage.
     */
    private Bitmap getFrameImage(final int baseWidth, final int baseHeight) {

        if (!BitmapUtils.isNullOrRecycled(mFrameImage)) {
            final int width = mFrameImage.getWidth();
            final int height = mFrameImage.getHeight();
            // A cached frame of another size is resized, and the old bitmap is released through
            // recycleOldBitmap, so the cache holds one frame at a time.
            if (baseWidth != width || baseHeight != height) {
                Bitmap newImage = BitmapUtils.resizeBitmap(mFrameImage, baseWidth, baseHeight, null);
                if (newImage == null) {
                    return null;
                } else {
                    BitmapUtils.recycleOldBitmap(mFrameImage, newImage);
                    mFrameImage = newImage;
                    return mFrameImage;
                }
            }
        }

        // The ratio is the long side over the short side, so it is at least 1 either way. For
        // example 720 by 1280 gives about 1.78, above 1.67375, so the "1136_" asset is chosen; 480
        // by 640 gives about 1.33 and "960_"; a square 600 by 600 keeps the empty prefix.
        boolean isPortrait = baseHeight >= baseWidth;
        float aspect = 0f;
        if (isPortrait) {
            aspect = (float)baseHeight / baseWidth;
        } else {
            aspect = (float)baseWidth / baseHeight;
        }
        String prefix = "";
        if (aspect > 1.67375f) {
            prefix = "1136_";
        } else if (aspect > 1.25f) {
            prefix = "960_";
        }
        String path = mBrandAssetData.buildPath(prefix);

        Bitmap original = null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        final ScreenSettings settings = ScreenSettings.getInstance();
        opts.inPreferredConfig = settings.getBitmapConfig(true);
        opts.inSampleSize = settings.getSizeLevel();
        // Only the internal storage branch decodes with the screen settings' bitmap config and
        // sample size; any location other than 1 or 2 yields no frame.
        int location = mBrandAssetData.getLocation();
        switch (location) {
        case 1:
            // アプリ内アセット
            String assetPath = "builtin_brands/" + path;
            original = BitmapUtils.decodeAsset(assetPath, null);
            break;
        case 2:
            // 内部ストレージ
            String filePath = mContext.getFilesDir().getAbsolutePath() + "/" + "brands/" + path;
            try {
                original = BitmapFactory.decodeFile(filePath, opts);
            } catch (OutOfMemoryError e) {
                return null;
            }
            break;
        default:
            return null;
        }

        if (original == null) {
            return null;
        }

        // The stored asset is used as portrait; a landscape target rotates it a quarter turn
        // counterclockwise and scales it so the asset's height maps to the target width and its
        // width to the target height.
        if (isPortrait) {
            mFrameImage = Bitmap.createScaledBitmap(original, baseWidth, baseHeight, false);
        } else {
            int rawWidth = original.getWidth();
            int rawHeight = original.getHeight();

            Matrix matrix = new Matrix();
            matrix.postRotate(-90, 0.5f * baseWidth, 0.5f * baseHeight);
            float scaleX = (float)baseWidth / rawHeight;
            float scaleY = (float)baseHeight / rawWidth;
            matrix.postScale(scaleX, scaleY, 0.5f * rawHeight, 0.5f * rawWidth);
            mFrameImage = Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), matrix, false);
        }

        return mFrameImage;
    }

    /**
     * フレームに対する写真の縮小率
     */
    private float getFrameRate() {
        return BrandRegistry.getIntensityScale(mBrandAssetData.getKeyStr(), mBrandAssetData.getName());
    }

    @Override
    public int order() {
        return ORDER;
    }

    @Override
    public PhotoObject.Filter copy() {
        FrameFilter copy = new FrameFilter(mContext, mBrandAssetData);
        if (mFrameImage != null) {
            // The copy gets its own mutable ARGB_8888 frame, so disposing one filter does not
            // recycle the other's cached bitmap.
            copy.mFrameImage = mFrameImage.copy(Bitmap.Config.ARGB_8888, true);
        }
        return copy;
    }

    @Override
    public void dispose() {
        BitmapUtils.recycleBitmap(mFrameImage);
    }

    @Override
    public Bitmap filter(Bitmap source, PhotoObject photoObj) {
        // 拡大・縮小率
        float scale = getFrameRate();
        // At a rate of 1 the frame is drawn onto a copy of the photo: callers take the same bitmap
        // back as a failure.
        if (scale == 1f) {
            Bitmap frame = getFrameImage(source.getWidth(), source.getHeight());
            if (frame != null) {
                // If copying fails, the photo is returned without a frame; otherwise the passed-in
                // bitmap is recycled, so callers must use the returned one.
                Bitmap newBitmap = BitmapUtils.copyBitmap(source, null);
                if (newBitmap == null) {
                    return source;
                }

                // 元確保画像の開放
                BitmapUtils.recycleOldBitmap(source, newBitmap);
                source = newBitmap;

                // 画像結合を簡単にするために source は mutable を使う
                Canvas canvas = new Canvas(source);
                canvas.drawBitmap(frame, 0, 0, null);
            }
        } else {
            // 結果画像のサイズ
            final int destWidth = source.getWidth();
            final int destHeight = source.getHeight();
            // 変形画像サイズ
            final float changeW = destWidth * (1f / scale);
            final float changeH = destHeight * (1f / scale);
            // 描画座標
            final float changeX = (destWidth - changeW) / 2;
            final float changeY = (destHeight - changeH) / 2;
            Rect rect = new Rect(0,0,destWidth, destHeight);
            RectF rectF = new RectF(changeX, changeY, destWidth - changeX, destHeight - changeY);
            Paint paint = new Paint(Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);
            Bitmap frame = getFrameImage(destWidth, destHeight);
            // If no frame can be loaded, the photo is returned unchanged at its original size.
            if (frame != null) {
                Bitmap newImage = Bitmap.createBitmap(destWidth, destHeight, ScreenSettings.getInstance().getBitmapConfig(true));
                Canvas canvas = new Canvas(newImage);
                canvas.drawBitmap(source, rect, rectF, paint);
                canvas.drawBitmap(frame, 0, 0, paint);
                source = newImage;
            }
        }

        return source;
    }

    public ContentAsset getBrandAssetEntity() {
        return mBrandAssetData;
    }
}
