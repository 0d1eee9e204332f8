package com.belrozo.videobox.ptapp.mm;

import com.belrozo.videobox.view.IMAddrBookItem;
/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class ZMBuddySyncInstance {

    public static IMAddrBookItem getInsatance() {
        return null;
    }
}
