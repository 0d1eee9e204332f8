package us.zoom.androidlib.widget;

import us.zoom.androidlib.app.ZMDialogFragment;
/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class WaitingDialog {

    public static ZMDialogFragment newInstance(int arg0) {
        return null;
    }
}
