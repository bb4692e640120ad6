/*
 * Builds the four-stage chain that the blend base class runs over a bitmap for the Beer type. Each
 * stage is a library filter given one bundled PNG from imageFilter, and the stages run in the
 * order they are added.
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

public class CCImageBeerFilter extends CCImageBlendFilter {
    public CCImageBeerFilter(Context ctx) {
        super(ctx);
    }

    @Override
    protected List<GPUImageFilter> createFilters(Context ctx) {
        // Called from the base constructor, so every new instance calls decodeAsset four times.
        // Reordering the blocks changes the result, because each stage filters the previous
        // stage's output.
        List<GPUImageFilter> filters = new ArrayList<GPUImageFilter>();
        {
            h filter = new h();
            filter.a(BitmapUtils.decodeAsset("imageFilter/hefe_filter01.png", null));
            filters.add(filter);
        }
        {
            g filter = new g();
            filter.a(BitmapUtils.decodeAsset("imageFilter/hefe_filter02.png", null));
            filters.add(filter);
        }
        {
            j filter = new j();
            filter.a(BitmapUtils.decodeAsset("imageFilter/hefe_filter03.png", null));
            filters.add(filter);
        }
        {
            i filter = new i();
            filter.a(BitmapUtils.decodeAsset("imageFilter/hefe_filter04.png", null));
            filters.add(filter);
        }

        return filters;
    }
}
