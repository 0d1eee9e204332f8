package com.belrozo.videobox.ptapp;

import com.belrozo.videobox.ptapp.mm.ZoomMessage;
/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class ThreadDataProvider {

    public int getThreadSortType() {
        return 0;
    }

    public int threadHasCommentsOdds(ZoomMessage arg0) {
        return 0;
    }
}
