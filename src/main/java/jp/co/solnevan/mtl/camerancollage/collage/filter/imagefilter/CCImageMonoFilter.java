/*
 * Defines the Mono effect as a three-stage chain run by the blend base class. It starts with a p
 * stage set to a constant, followed by h and i stages that are each given a bundled PNG.
 */
package jp.co.solnevan.mtl.camerancollage.collage.filter.imagefilter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.h;
import jp.co.cyberagent.android.gpuimage.i;
import jp.co.cyberagent.android.gpuimage.p;
import jp.co.solnevan.mtl.camerancollage.bitmap.BitmapUtils;

public class CCImageMonoFilter extends CCImageBlendFilter {
    public CCImageMonoFilter(Context ctx) {
        super(ctx);
    }

    @Override
    protected List<GPUImageFilter> createFilters(Context ctx) {
        List<GPUImageFilter> filters = new ArrayList<GPUImageFilter>();

        {
            p filter = new p();
            // The constant 0.17f is the only setting in this chain that is not an image. It is
            // fixed in code and callers cannot change it.
            filter.a(0.17f);
            filters.add(filter);
        }

        {
            h filter = new h();
            filter.a(BitmapUtils.decodeAsset("imageFilter/monochrome_filter01.png", null));
            filters.add(filter);
        }

        {
            i filter = new i();
            filter.a(BitmapUtils.decodeAsset("imageFilter/monochrome_filter02.png", null));
            filters.add(filter);
        }

        return filters;
    }
}
