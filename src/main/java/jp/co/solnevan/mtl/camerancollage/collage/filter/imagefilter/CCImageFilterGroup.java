/*
 * Maps FilterType values to concrete CCImageFilter instances and back. createFilterForType builds
 * a new filter for a type, and type(filter) recovers the type from the class. copy combines the
 * two to make a separate instance of the same effect. Enum ordinal order also serves as the index
 * scheme for type(int) and count().
 */
package jp.co.solnevan.mtl.camerancollage.collage.filter.imagefilter;

import android.content.Context;

public class CCImageFilterGroup {
    public static CCImageFilter createFilterForType(Context ctx, FilterType type) {
        CCImageFilter filter = null;

        // A null type makes this switch throw NullPointerException. Normal falls to default and
        // yields null, so callers must handle a null filter.
        switch (type) {
            case Beer:
                filter = new CCImageBeerFilter(ctx);
                break;

            case Lomo:
                filter = new CCImageLomoFilter(ctx);
                break;

            case Mono:
                filter = new CCImageMonoFilter(ctx);
                break;

            case Romance:
                filter = new CCImageRomanceFilter(ctx);
                break;

            case Stylish:
                filter = new CCImageStylishFilter(ctx);
                break;

            case Toy:
                filter = new CCImageToyFilter(ctx);
                break;

            case Toy2:
                filter = new CCImageToy2Filter(ctx);
                break;

            case Valencia:
                filter = new CCImageValenciaFilter(ctx);
                break;

            case Wine:
                filter = new CCImageWineFilter(ctx);
                break;

            default:
                break;
        }

        return filter;
    }

    public static CCImageFilter copy(Context ctx, CCImageFilter filter) {
        // For a filter of an unlisted class, or a null filter, type returns null and the switch
        // then throws.
        return createFilterForType(ctx, type(filter));
    }

    public static FilterType type(int index) {
        // The index is the ordinal: 0 gives Normal and 5 gives Beer. Reordering the enum changes
        // what every stored index means, and an index outside 0 to 9 throws
        // ArrayIndexOutOfBoundsException.
        return FilterType.values()[index];
    }

    public static FilterType type(CCImageFilter filter) {
        FilterType ret = null;
        if (filter instanceof CCImageBeerFilter) {
            ret = FilterType.Beer;
        }
        else if (filter instanceof CCImageLomoFilter) {
            ret = FilterType.Lomo;
        }
        else if (filter instanceof CCImageMonoFilter) {
            ret = FilterType.Mono;
        }
        else if (filter instanceof CCImageRomanceFilter) {
            ret = FilterType.Romance;
        }
        else if (filter instanceof CCImageStylishFilter) {
            ret = FilterType.Stylish;
        }
        else if (filter instanceof CCImageToyFilter) {
            ret = FilterType.Toy;
        }
        else if (filter instanceof CCImageToy2Filter) {
            ret = FilterType.Toy2;
        }
        else if (filter instanceof CCImageValenciaFilter) {
            ret = FilterType.Valencia;
        }
        else if (filter instanceof CCImageWineFilter) {
            ret = FilterType.Wine;
        }

        return ret;
    }

    public static int count() {
        // Ten constants minus one gives 9, which is the number of types createFilterForType builds
        // a filter for.
        return FilterType.values().length - 1;
    }

    public enum FilterType {
        Normal, Lomo, Toy, Toy2, Valencia, Beer, Romance, Mono, Stylish, Wine,
    }
}
