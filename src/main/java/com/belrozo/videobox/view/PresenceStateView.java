package com.belrozo.videobox.view;

/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class PresenceStateView extends android.widget.ImageView {

    public PresenceStateView(android.content.Context context) {
        super(context);
    }

    public PresenceStateView(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }

    public void refresh() {
    }

    public void setVisibility(int arg0) {
    }

    public void setState(IMAddrBookItem arg0) {
    }
}
