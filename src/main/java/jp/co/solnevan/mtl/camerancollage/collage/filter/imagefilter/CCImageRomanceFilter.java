/*
 * Defines the Romance effect as a four-stage chain for the blend base class. It uses the same h,
 * g, j, i stage sequence as the Beer effect but with its own romance PNG assets, so the two
 * effects differ only in the images supplied.
 */
package jp.co.solnevan.mtl.camerancollage.collage.filter.imagefilter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.g;
import jp.co.cyberagent.android.gpuimage.h;
import jp.co.cyberagent.android.gpuimage.i;
import jp.co.cyberagent.android.gpuimage.j;
import jp.co.solnevan.mtl.camerancollage.bitmap.BitmapUtils;

public class CCImageRomanceFilter extends CCImageBlendFilter {
    public CCImageRomanceFilter(Context ctx) {
        super(ctx);
    }

    @Override
    protected List<GPUImageFilter> createFilters(Context ctx) {
        // Runs inside the base constructor, so building each Romance filter calls decodeAsset four
        // times before apply can be used.
        List<GPUImageFilter> filters = new ArrayList<GPUImageFilter>();

        {
            h filter = new h();
            filter.a(BitmapUtils.decodeAsset("imageFilter/romance_filter01.png", null));
            filters.add(filter);
        }

        {
            g filter = new g();
            filter.a(BitmapUtils.decodeAsset("imageFilter/romance_filter02.png", null));
            filters.add(filter);
        }

        {
            j filter = new j();
            filter.a(BitmapUtils.decodeAsset("imageFilter/romance_filter03.png", null));
            filters.add(filter);
        }

        {
            i filter = new i();
            filter.a(BitmapUtils.decodeAsset("imageFilter/romance_filter04.png", null));
            filters.add(filter);
        }

        return filters;
    }
}
