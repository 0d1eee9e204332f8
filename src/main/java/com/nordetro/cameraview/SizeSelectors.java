package com.nordetro.cameraview;

import java.util.ArrayList;
import java.util.List;

/** Building blocks for size selectors. */
public final class SizeSelectors {
    private SizeSelectors() {
    }

    private interface Filter {
        boolean accepts(Size size);
    }

    private static SizeSelector withFilter(final Filter filter) {
        return new SizeSelector() {
            @Override
            public List<Size> select(List<Size> source) {
                List<Size> result = new ArrayList<>();
                for (Size size : source) {
                    if (filter.accepts(size)) {
                        result.add(size);
                    }
                }
                return result;
            }
        };
    }

    public static SizeSelector minWidth(final int width) {
        return withFilter(size -> size.getWidth() >= width);
    }

    public static SizeSelector minHeight(final int height) {
        return withFilter(size -> size.getHeight() >= height);
    }

    /** At most this many pixels, in units of ten thousand (3000 = 30 megapixels). */
    public static SizeSelector maxPixels(final int tenThousands) {
        return withFilter(size -> (long) size.getWidth() * size.getHeight() <= tenThousands * 10000L);
    }

    public static SizeSelector all() {
        return source -> new ArrayList<>(source);
    }

    /** The sizes every selector keeps. */
    public static SizeSelector and(final SizeSelector... selectors) {
        return source -> {
            List<Size> result = new ArrayList<>(source);
            for (SizeSelector selector : selectors) {
                result = selector.select(result);
            }
            return result;
        };
    }

    /** The sizes of the first selector that keeps any. */
    public static SizeSelector or(final SizeSelector... selectors) {
        return source -> {
            for (SizeSelector selector : selectors) {
                List<Size> result = selector.select(source);
                if (!result.isEmpty()) {
                    return result;
                }
            }
            return new ArrayList<>(source);
        };
    }
}
