/*
 * Runs an image through a list of GPUImage filters one after another, and each subclass builds
 * that list in createFilters during construction. dispose frees the GPUImage and empties the list.
 * After that, apply returns its input unchanged.
 */
package jp.co.solnevan.mtl.camerancollage.collage.filter.imagefilter;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.r;

public abstract class CCImageBlendFilter extends CCImageFilter {
    private GPUImage mGPUImage;
    List<GPUImageFilter> mFilters;

    public CCImageBlendFilter(Context ctx) {
        super(ctx);

        mContext = ctx;

        mGPUImage = new GPUImage(ctx);
        // createFilters runs before the subclass constructor body has finished, so overrides must
        // not read subclass instance fields.
        mFilters = createFilters(mContext);
    }

    @Override
    public Bitmap apply(Bitmap b) {
        if (null == mFilters || null == mGPUImage) {
            return b;
        }

        for (GPUImageFilter filter : mFilters) {
            mGPUImage.setFilter(filter);
            // Each pass takes the previous pass's output, so the order of the list is the order in
            // which the effects stack.
            b = mGPUImage.getBitmapWithFilterApplied(b);
        }

        return b;
    }

    @Override
    public void dispose() {
        if (null != mGPUImage) {
            mGPUImage.b();
            mGPUImage = null;
        }

        if (null != mFilters) {
            for (GPUImageFilter filter : mFilters) {
                if (filter instanceof r) {
                    r f = (r)filter;
                    f.i();
                    f.a(null);
                }
            }
            mFilters.clear();
            mFilters = null;
        }

    }

    protected abstract List<GPUImageFilter> createFilters(Context ctx);

    private Context mContext;
}
