package us.zoom.androidlib.widget;

import android.widget.Button;
/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class ZMAlertDialog {

    public Button getButton(int arg0) {
        return null;
    }

    public void setCanceledOnTouchOutside(boolean arg0) {
    }

    public static class Builder {
    }
}
