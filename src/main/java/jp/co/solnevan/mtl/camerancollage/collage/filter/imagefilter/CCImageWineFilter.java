/*
 * Defines the Wine effect as a two-stage chain for the blend base class. It uses the same q then i
 * stage sequence as the Lomo effect, but with its own warm PNG assets.
 */
package jp.co.solnevan.mtl.camerancollage.collage.filter.imagefilter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.i;
import jp.co.cyberagent.android.gpuimage.q;
import jp.co.solnevan.mtl.camerancollage.bitmap.BitmapUtils;

public class CCImageWineFilter extends CCImageBlendFilter {
    public CCImageWineFilter(Context ctx) {
        super(ctx);
    }

    @Override
    protected List<GPUImageFilter> createFilters(Context ctx) {
        List<GPUImageFilter> filters = new ArrayList<GPUImageFilter>();

        {
            q filter = new q();
            // Every new Wine instance calls decodeAsset for both images again, including one made
            // through CCImageFilterGroup.copy.
            filter.a(BitmapUtils.decodeAsset("imageFilter/warm_filter01.png", null));
            filters.add(filter);
        }

        {
            i filter = new i();
            filter.a(BitmapUtils.decodeAsset("imageFilter/warm_filter02.png", null));
            filters.add(filter);
        }

        return filters;
    }
}
