package com.galvonex.common.util;

import android.view.View;

/**
 * Typed view lookup.
 */
public final class ViewUtils {
    private ViewUtils() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View parent, int id) {
        return parent == null ? null : (T) parent.findViewById(id);
    }
}
