package com.nordetro.cameraview;

import android.content.Context;

/** Makes badge views. */
public final class BadgeViewFactory {
    private BadgeViewFactory() {
    }

    public static BadgeView create(Context context) {
        return new BadgeView(context);
    }
}
