/*
 * Defines the Toy2 effect as a single i stage fed one bundled PNG, so apply makes one GPUImage
 * pass. An i stage also closes the chain of every multi-stage effect here.
 */
package jp.co.solnevan.mtl.camerancollage.collage.filter.imagefilter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.i;
import jp.co.solnevan.mtl.camerancollage.bitmap.BitmapUtils;

public class CCImageToy2Filter extends CCImageBlendFilter {
    public CCImageToy2Filter(Context ctx) {
        super(ctx);
    }

    @Override
    protected List<GPUImageFilter> createFilters(Context ctx) {
        List<GPUImageFilter> filters = new ArrayList<GPUImageFilter>();

        {
            i filter = new i();
            filter.a(BitmapUtils.decodeAsset("imageFilter/toy_filter01.png", null));
            filters.add(filter);
        }

        return filters;
    }
}
