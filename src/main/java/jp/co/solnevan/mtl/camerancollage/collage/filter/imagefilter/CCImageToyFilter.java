/*
 * Defines the Toy effect as a three-stage chain for the blend base class: g, then h, then i. Each
 * stage is given one of three bundled xpro2 PNGs, which are decoded during construction.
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

public class CCImageToyFilter extends CCImageBlendFilter {
    public CCImageToyFilter(Context ctx) {
        super(ctx);
    }

    @Override
    protected List<GPUImageFilter> createFilters(Context ctx) {
        List<GPUImageFilter> filters = new ArrayList<GPUImageFilter>();

        {
            g filter = new g();
            // Uses the same stage classes and order as the Valencia effect, and only the asset
            // images differ. Editing these assets therefore leaves Valencia unchanged.
            filter.a(BitmapUtils.decodeAsset("imageFilter/xpro2_filter01.png", null));
            filters.add(filter);
        }

        {
            h filter = new h();
            filter.a(BitmapUtils.decodeAsset("imageFilter/xpro2_filter02.png", null));
            filters.add(filter);
        }

        {
            i filter = new i();
            filter.a(BitmapUtils.decodeAsset("imageFilter/xpro2_filter03.png", null));
            filters.add(filter);
        }

        return filters;
    }
}
