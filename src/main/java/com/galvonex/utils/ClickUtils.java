package com.galvonex.utils;

import android.view.View;

/**
 * Click binding for dialogs: bind* throttles repeated taps to one a second (through
 * {@link ClickThrottle}), setClickListener passes every tap.
 */
public final class ClickUtils {

    public interface ClickListener extends ClickThrottle.ThrottledClickListener {
    }

    private ClickUtils() {
    }

    public static void bindClick(View view, ClickListener listener) {
        if (view != null && listener != null) {
            ClickThrottle.setThrottledClick(view, listener);
        }
    }

    public static void bindChildClick(View parent, int id, ClickListener listener) {
        if (parent != null) {
            bindClick(parent.findViewById(id), listener);
        }
    }

    public static void setClickListener(View view, final ClickListener listener) {
        if (view == null) {
            return;
        }
        view.setOnClickListener(listener == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick();
            }
        });
    }

    public static void setClickListener(View parent, int id, ClickListener listener) {
        if (parent != null) {
            setClickListener(parent.findViewById(id), listener);
        }
    }
}
