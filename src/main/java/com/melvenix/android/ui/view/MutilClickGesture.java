package com.melvenix.android.ui.view;

import android.view.MotionEvent;

/**
 * Watches the touches on a view for a gesture made of several taps; returns true for a touch it
 * takes.
 */
public interface MutilClickGesture {
    boolean onTouchEvent(MotionEvent event);
}
