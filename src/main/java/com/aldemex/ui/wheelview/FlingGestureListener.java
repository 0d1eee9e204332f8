/*
 * Turns a fling detected by a GestureDetector into wheel motion by passing only its vertical
 * velocity to WheelView.scrollBy, and returning true claims the event.
 */
package com.aldemex.ui.wheelview;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {
    final WheelView wheelView;

    FlingGestureListener(WheelView wheelview) {
        super();
        this.wheelView = wheelview;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        wheelView.scrollBy(velocityY);
        return true;
    }
}
