// Stand-in for the Tencent iLive video SDK (com.tencent.ilivesdk): a view that shows one member's video stream. It
// keeps which member's stream, of which source type, it was told to render; with no video service
// there are no frames to draw.
package com.tencent.ilivesdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ILiveRootView extends FrameLayout {

    private String identifier;
    private int videoSrcType;

    public ILiveRootView(Context context) {
        super(context);
    }

    public ILiveRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void render(String identifier, int videoSrcType) {
        this.identifier = identifier;
        this.videoSrcType = videoSrcType;
    }

    public String getIdentifier() {
        return identifier;
    }

    public int getVideoSrcType() {
        return videoSrcType;
    }
}
