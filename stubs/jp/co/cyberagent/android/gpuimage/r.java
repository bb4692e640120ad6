// Stand-in for GPUImage's two-input filter base (shrunk name r): a(Bitmap) sets the second input, i() releases it.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class r extends GPUImageFilter {
    Bitmap mBitmap;

    public void a(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public void i() {
        mBitmap = null;
    }
}
