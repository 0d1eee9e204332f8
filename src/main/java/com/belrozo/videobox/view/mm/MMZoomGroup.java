package com.belrozo.videobox.view.mm;

import com.belrozo.videobox.ptapp.mm.ZoomGroup;
/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class MMZoomGroup {

    public Object getGroupId() {
        return null;
    }

    public String getGroupName() {
        return null;
    }

    public int getMemberCount() {
        return 0;
    }

    public static MMZoomGroup initWithZoomGroup(ZoomGroup arg0) {
        return null;
    }
}
