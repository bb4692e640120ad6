/*
 * Defines the Lomo effect as a two-stage chain for the blend base class: a q stage, then an i
 * stage. Each stage is given a bundled PNG decoded from imageFilter when the instance is built.
 */
package jp.co.solnevan.mtl.camerancollage.collage.filter.imagefilter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.i;
import jp.co.cyberagent.android.gpuimage.q;
import jp.co.solnevan.mtl.camerancollage.bitmap.BitmapUtils;

public class CCImageLomoFilter extends CCImageBlendFilter {
    public CCImageLomoFilter(Context ctx) {
        super(ctx);
    }

    @Override
    protected List<GPUImageFilter> createFilters(Context ctx) {
        List<GPUImageFilter> filters = new ArrayList<GPUImageFilter>();

        {
            q filter = new q();
            // Stage order matters, because the i stage works on this stage's output when apply
            // runs.
            filter.a(BitmapUtils.decodeAsset("imageFilter/lofi_filter01.png", null));
            filters.add(filter);
        }

        {
            i filter = new i();
            filter.a(BitmapUtils.decodeAsset("imageFilter/lofi_filter02.png", null));
            filters.add(filter);
        }

        return filters;
    }
}
