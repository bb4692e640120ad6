/*
 * Defines the Valencia effect as a three-stage chain for the blend base class. Its g, h and i
 * stages are each fed a bundled PNG and run in that order on every apply.
 */
package jp.co.solnevan.mtl.camerancollage.collage.filter.imagefilter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.g;
import jp.co.cyberagent.android.gpuimage.h;
import jp.co.cyberagent.android.gpuimage.i;
import jp.co.solnevan.mtl.camerancollage.bitmap.BitmapUtils;

public class CCImageValenciaFilter extends CCImageBlendFilter {
    public CCImageValenciaFilter(Context ctx) {
        super(ctx);
    }

    @Override
    protected List<GPUImageFilter> createFilters(Context ctx) {
        // The asset numbers 01 to 03 follow the stage order. Swapping the blocks would pair an
        // image with a different stage class.
        List<GPUImageFilter> filters = new ArrayList<GPUImageFilter>();

        {
            g filter = new g();
            filter.a(BitmapUtils.decodeAsset("imageFilter/vintage_filter01.png", null));
            filters.add(filter);
        }

        {
            h filter = new h();
            filter.a(BitmapUtils.decodeAsset("imageFilter/vintage_filter02.png", null));
            filters.add(filter);
        }

        {
            i filter = new i();
            filter.a(BitmapUtils.decodeAsset("imageFilter/vintage_filter03.png", null));
            filters.add(filter);
        }

        return filters;
    }
}
