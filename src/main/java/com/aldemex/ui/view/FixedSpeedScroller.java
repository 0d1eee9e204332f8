/*
 * Provides a Scroller that ignores every requested duration and uses its own duration field, 1500
 * ms unless setDuration changes it. The four-argument startScroll routes through the five-argument
 * one, which replaces the value it is given.
 */
package com.aldemex.ui.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class FixedSpeedScroller extends Scroller {
    public int duration = 1500;

    public FixedSpeedScroller(Context context) {
        super(context);
    }

    public FixedSpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    /**
     * 设置速度
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        startScroll(startX, startY, dx, dy, duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration passed in is discarded, so a 250 ms request still runs for this.duration.
        super.startScroll(startX, startY, dx, dy, this.duration);
    }
}
