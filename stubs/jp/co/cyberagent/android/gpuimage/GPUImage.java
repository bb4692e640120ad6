// Stand-in for GPUImage's OpenGL renderer; draws a two-input filter's overlay over a copy of the input on a Canvas, no GL.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class GPUImage {
    private GPUImageFilter mFilter;

    public GPUImage(Context context) {}

    public void setFilter(GPUImageFilter filter) {
        mFilter = filter;
    }

    public Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        if (mFilter instanceof r && ((r) mFilter).mBitmap != null) {
            canvas.drawBitmap(((r) mFilter).mBitmap, null, new Rect(0, 0, result.getWidth(), result.getHeight()), paint);
        }
        return result;
    }

    public void b() {
        mFilter = null;
    }
}
