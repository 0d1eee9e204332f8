// Stand-in for the Tencent iLive SDK (com.tencent.ilivesdk), a video-meeting SDK that no registry here serves:
// the layout that holds the members' video views.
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
