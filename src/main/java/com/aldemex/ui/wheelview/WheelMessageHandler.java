/*
 * Moves wheel work onto the handler's thread. The timer tasks post one of three message codes, and
 * this handler runs the matching redraw, smooth scroll or selection call on the WheelView. The
 * no-argument Handler constructor binds it to the Looper of the thread that creates it, and
 * unknown codes are ignored.
 */
package com.aldemex.ui.wheelview;

import android.os.Handler;
import android.os.Message;

final class WheelMessageHandler extends Handler {
    final WheelView wheelView;

    WheelMessageHandler(WheelView wheelView) {
        this.wheelView = wheelView;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case WHAT_INVALIDATE_LOOP_VIEW:
                wheelView.invalidate();
                break;
            case WHAT_SMOOTH_SCROLL:
                wheelView.smoothScroll(WheelView.ACTION.FLING);
                break;
            case WHAT_ITEM_SELECTED:
                wheelView.onItemSelected();
                break;
            default:
        }
    }

    static final int WHAT_INVALIDATE_LOOP_VIEW = 1000;
    static final int WHAT_SMOOTH_SCROLL = 2000;
    static final int WHAT_ITEM_SELECTED = 3000;
}
