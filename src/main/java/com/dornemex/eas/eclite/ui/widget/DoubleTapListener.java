/*
 * Counts touch-down events on a view and calls the registered callback when two consecutive downs
 * come less than 500 ms apart. Odd-numbered downs record a start time. Even-numbered downs compare
 * against that time and then reset the counter and both times. Returning false leaves every event
 * unconsumed.
 */
package com.dornemex.eas.eclite.ui.widget;

import android.view.MotionEvent;
import android.view.View;

public class DoubleTapListener implements View.OnTouchListener {

    /**
     * 双击监听：两次按下间隔小于500毫秒时回调
     */

    private int tapCount = 0;
    private OnDoubleTapListener listener;
    private long firstTapTime, secondTapTime;

    public void setOnDoubleTapListener(OnDoubleTapListener listener) {
        this.listener = listener;
    }

    public interface OnDoubleTapListener {
        void onDoubleTap();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                tapCount++;
                if (tapCount % 2 == 1) {
                    firstTapTime = System.currentTimeMillis();
                } else if (tapCount % 2 == 0) {
                    secondTapTime = System.currentTimeMillis();
                    // With downs at 1000 and 1400 ms the gap is 400, so the callback fires. With
                    // downs at 1000 and 1600 ms it does not fire, but the pair is still discarded
                    // and the next down starts a new pair.
                    if (secondTapTime - firstTapTime < 500) {
                        if (listener != null) {
                            listener.onDoubleTap();
                        }
                    }
                    tapCount = 0;
                    firstTapTime = 0;
                    secondTapTime = 0;
                }
                break;
        }
        return false;
    }
}
