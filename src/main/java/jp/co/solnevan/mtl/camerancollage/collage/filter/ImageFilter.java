/*
 * Wraps an image effect from CCImageFilterGroup as a photo filter step. The effect is built from a
 * numeric type id or passed in ready-made, applied to the bitmap in filter, and reported back as
 * an id through getFilterId. A null inner filter makes filter pass the bitmap through unchanged
 * and makes dispose do nothing.
 */
package jp.co.solnevan.mtl.camerancollage.collage.filter;

import android.content.Context;
import android.graphics.Bitmap;

import jp.co.solnevan.mtl.camerancollage.collage.PhotoObject;
import jp.co.solnevan.mtl.camerancollage.collage.PhotoObject.Filter;
import jp.co.solnevan.mtl.camerancollage.collage.filter.imagefilter.CCImageFilter;
import jp.co.solnevan.mtl.camerancollage.collage.filter.imagefilter.CCImageFilterGroup;
import jp.co.solnevan.mtl.camerancollage.collage.filter.imagefilter.CCImageFilterGroup.FilterType;

public class ImageFilter implements PhotoObject.Filter {

    /**
     * Order 0, while the frame and trim filters in this package return 1.
     */
    private static final int ORDER = 0;
    private Context mContext;
    private CCImageFilter mFilter;

    public ImageFilter(Context context, int filterTypeId) {
        CCImageFilter filter = CCImageFilterGroup.createFilterForType(context, CCImageFilterGroup.type(filterTypeId));
        init(context, filter);
    }

    public ImageFilter(Context context, CCImageFilter filter) {
        init(context, filter);
    }

    private void init(Context context, CCImageFilter filter) {
        mContext = context;
        mFilter = filter;
    }

    @Override
    public int order() {
        return ORDER;
    }

    @Override
    public PhotoObject.Filter copy() {
        Context context = mContext;
        // The new wrapper holds the filter returned by CCImageFilterGroup.copy, not mFilter
        // itself.
        CCImageFilter filter = CCImageFilterGroup.copy(context, mFilter);
        return new ImageFilter(context, filter);
    }

    @Override
    public void dispose() {
        if (mFilter != null) {
            mFilter.dispose();
        }
    }

    @Override
    public Bitmap filter(Bitmap source, PhotoObject photoObj) {
        if (mFilter != null) {
            source = mFilter.apply(source);
        }
        return source;
    }

    public CCImageFilter getFilter() {
        return mFilter;
    }

    public int getFilterId() {
        // The id is the ordinal of the filter's type; 0 is returned both for the first type and
        // when there is no filter or its type is not found.
        int filterId = 0;
        if (mFilter != null) {
            CCImageFilterGroup.FilterType type = CCImageFilterGroup.type(mFilter);
            if (type != null) {
                filterId = type.ordinal();
            }
        }
        return filterId;
    }
}
