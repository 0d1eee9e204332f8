// Stand-in for the Tencent iLive video SDK (com.tencent.ilivesdk): the view that holds a room's video frames. A
// plain stand-in: with no video service there are no frames, so it stays an empty frame.
package com.tencent.ilivesdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AVRootView extends FrameLayout {

    public AVRootView(Context context) {
        super(context);
    }

    public AVRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
