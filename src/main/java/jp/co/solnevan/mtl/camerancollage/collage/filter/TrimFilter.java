/*
 * Cuts a photo bitmap to a mask shape, makes everything outside it transparent, and reports the
 * bounds of the kept area back to the photo object. The mask comes either from a prepared image
 * placed with position, scale and rotation values, or from a freehand TrimPath drawn into a new
 * bitmap. The placement values can be saved as one comma-separated string and read back by the
 * string constructor. filter resizes the mask to the photo and caches it before reading it pixel
 * by pixel; copy and dispose manage the mask bitmap.
 */
package jp.co.solnevan.mtl.camerancollage.collage.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import jp.co.solnevan.mtl.camerancollage.bitmap.BitmapUtils;
import jp.co.solnevan.mtl.camerancollage.collage.PhotoObject;
import jp.co.solnevan.mtl.camerancollage.collage.PhotoObject.Filter;
import jp.co.solnevan.mtl.camerancollage.collage.TrimPath;

public class TrimFilter implements PhotoObject.Filter {
    /** トリミング無し */
    public static final int TRIM_ID_NONE = -1;
    /** ユーザーの自由入力によるトリミング */
    public static final int TRIM_ID_PATH = -2;

    private static final int ORDER = 1;

    /** トリミングID */
    private int mTrimIndex;
    /** トリミング画像ファイル名 */
    private String mTrimImageName;
    /** マスクイメージ */
    private Bitmap mMaskImage;
    private TrimPath mTrimPath;
    private float mX;
    private float mY;
    private float mScaleX;
    private float mScaleY;
    private float mRotation;

    /**
     * Leaves the mask null; copy fills in every field, and filter needs a mask set through another
     * constructor or setMaskImage first.
     */
    public TrimFilter() {
    }

    public TrimFilter(Bitmap maskImage, int trimId, String fileName,
            float x, float y, float scaleX, float scaleY, float rotation) {
        mTrimIndex = trimId;
        mTrimImageName = fileName;
        mMaskImage = maskImage;
        mX = x;
        mY = y;
        mScaleX = scaleX;
        mScaleY = scaleY;
        mRotation = rotation;
    }

    public TrimFilter(Bitmap maskImage, int trimId, String fileName, String positionParam) {
        // The string has the positionToParam format of x, y, scaleX, scaleY and rotation in that
        // order, e.g. "10.0,20.0,1.0,1.0,90.0"; fewer than five fields or a non-number throws.
        final String[] elems = positionParam.split(",");

        mTrimIndex = trimId;
        mTrimImageName = fileName;
        mMaskImage = maskImage;
        mX = Float.valueOf(elems[0]);
        mY = Float.valueOf(elems[1]);
        mScaleX = Float.valueOf(elems[2]);
        mScaleY = Float.valueOf(elems[3]);
        mRotation = Float.valueOf(elems[4]);
    }

    public TrimFilter(TrimPath path, int width, int height) {
        mTrimIndex = TRIM_ID_PATH;
        mTrimPath = path;
        mTrimImageName = "standard_t00_freehand.png";

        // マスクイメージを作成する
        mMaskImage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(mMaskImage);
        cv.drawColor(Color.TRANSPARENT);
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        cv.drawPath(mTrimPath.toPath(), paint);
    }

    @Override
    public int order() {
        return ORDER;
    }

    @Override
    public PhotoObject.Filter copy() {
        TrimFilter filter = new TrimFilter();

        filter.mTrimIndex = mTrimIndex;
        filter.mTrimImageName = mTrimImageName;
        // The path object is shared with the copy while the mask bitmap is duplicated, so scaling
        // the path of one also changes the other.
        filter.mTrimPath = mTrimPath;
        if (mMaskImage != null) {
            filter.mMaskImage = mMaskImage.copy(Bitmap.Config.ARGB_8888, true);
        }
        filter.mX = mX;
        filter.mY = mY;
        filter.mScaleX = mScaleX;
        filter.mScaleY = mScaleY;
        filter.mRotation = mRotation;

        return filter;
    }

    @Override
    public void dispose() {
        BitmapUtils.recycleBitmap(mMaskImage);
    }

    @Override
    public Bitmap filter(Bitmap source, PhotoObject photoObj) {
        Bitmap filter = source;
        int width = source.getWidth();
        int height = source.getHeight();


        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);

        int maskWidth = mMaskImage.getWidth();
        int maskHeight = mMaskImage.getHeight();

        // A mask of another size is resized to the photo and replaces the cached one; if resizing
        // fails, the photo is returned untrimmed and photoObj is left unchanged.
        if (width != maskWidth || height != maskHeight) {
            Bitmap newImage =
                    BitmapUtils.resizeBitmap(mMaskImage, width, height, null);
            if (newImage == null) {
                return filter;
            } else {
                BitmapUtils.recycleOldBitmap(mMaskImage, newImage);
                mMaskImage = newImage;
                maskWidth = mMaskImage.getWidth();
                maskHeight = mMaskImage.getHeight();
            }
        }
        int[] maskPixels = new int[maskWidth * maskHeight];
        mMaskImage.getPixels(maskPixels, 0, maskWidth, 0, 0, maskWidth, maskHeight);

        // Bounds start inverted, so if no pixel is kept, maxX minus minX is negative, the size
        // falls back to 1 by 1 and the center ends up at half the bitmap size.
        int minX = width;
        int minY = height;
        int maxX = 0;
        int maxY = 0;


        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {

                int maskPixel = maskPixels[y * maskWidth + x];
                int pixel = y * width + x;
                // A fully transparent mask pixel clears the photo pixel, and a partly transparent
                // mask pixel over an opaque photo pixel gives it the mask's alpha; only the
                // remaining pixels, under an opaque mask or a partial mask over a non-opaque photo
                // pixel, count toward the bounds.
                if ((Color.alpha(maskPixel) == 0)) {
                    pixels[pixel] = Color.argb(0, 0, 0, 0);
                } else if (Color.alpha(maskPixel) < 255 && Color.alpha(pixels[pixel]) == 255){
                    int p = pixels[pixel];
                    pixels[pixel] = Color.argb(Color.alpha(maskPixel), Color.red(p), Color.green(p), Color.blue(p));
                } else {
                    minX = Math.min(minX, x);
                    maxX = Math.max(maxX, x);
                    minY = Math.min(minY, y);
                    maxY = Math.max(maxY, y);
                }
            }
        }

        // Bounds are in bitmap pixels and are scaled to the photo object's units; e.g. with kept
        // columns 50 to 149 and a bitmap scale of 2, the width is 198, the center x is 199 and the
        // offset x is 100.
        float w = (maxX - minX) * photoObj.getBitmapScaleX();
        if (w <= 0.f) {
            w = 1.f;
        }
        float h = (maxY - minY) * photoObj.getBitmapScaleY();
        if (h <= 0.f) {
            h = 1.f;
        }
        float cx = (minX + (maxX - minX) * 0.5f) * photoObj.getBitmapScaleX();
        float cy = (minY + (maxY - minY) * 0.5f) * photoObj.getBitmapScaleY();
        float ox = minX * photoObj.getBitmapScaleX();
        float oy = minY * photoObj.getBitmapScaleY();

        photoObj.setSize(w, h);
        photoObj.setCenterPos(cx, cy);
        photoObj.setOffset(ox, oy);

        // The result is a new bitmap; the source bitmap is only read here and is not recycled.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

        return bitmap;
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

    public String getTrimImageName() {
        return mTrimImageName;
    }

    public int getTrimIndex() {
        return mTrimIndex;
    }

    public TrimPath getTrimPath() {
        return mTrimPath;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }

    public String positionToParam() {
        return new StringBuilder(String.valueOf(mX)).append(",")
                .append(mY).append(",")
                .append(mScaleX).append(",")
                .append(mScaleY).append(",")
                .append(mRotation)
                .toString();
    }

    public void setMaskImage(Bitmap bitmap) {
        mMaskImage = bitmap;
    }
}
