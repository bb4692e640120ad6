/*
 * Defines the Stylish effect as a two-stage chain for the blend base class: an f stage, then an i
 * stage. Each stage is fed a bundled PNG from imageFilter.
 */
package jp.co.solnevan.mtl.camerancollage.collage.filter.imagefilter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.f;
import jp.co.cyberagent.android.gpuimage.i;
import jp.co.solnevan.mtl.camerancollage.bitmap.BitmapUtils;

public class CCImageStylishFilter extends CCImageBlendFilter {
    public CCImageStylishFilter(Context ctx) {
        super(ctx);
    }

    @Override
    protected List<GPUImageFilter> createFilters(Context ctx) {
        List<GPUImageFilter> filters = new ArrayList<GPUImageFilter>();
        {
            f filter = new f();
            // This is the only effect here that starts with an f stage, and its output is what the
            // i stage receives.
            filter.a(BitmapUtils.decodeAsset("imageFilter/cool_filter01.png", null));
            filters.add(filter);
        }
        {
            i filter = new i();
            filter.a(BitmapUtils.decodeAsset("imageFilter/cool_filter02.png", null));
            filters.add(filter);
        }
        return filters;
    }
}
