// Stand-in for the Tencent iLive SDK (com.tencent.ilivesdk), a video-meeting SDK that no registry here serves:
// the view a member's video is drawn in; it keeps whose video (identifier) and which source it
// is to show, and with no video service it draws nothing.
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

    /** Shows the video of this member from this source. */
    public void render(String identifier, int srcType) {
        this.identifier = identifier;
        this.videoSrcType = srcType;
    }

    public String getIdentifier() {
        return identifier;
    }

    public int getVideoSrcType() {
        return videoSrcType;
    }
}
