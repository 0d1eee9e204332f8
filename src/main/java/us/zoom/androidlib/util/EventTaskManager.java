package us.zoom.androidlib.util;

import com.belrozo.videobox.view.mm.ChannelTypeAction;
/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class EventTaskManager {

    public void push(String arg0, EventAction arg1) {
    }

    public void pushLater(String arg0, ChannelTypeAction arg1) {
    }
}
