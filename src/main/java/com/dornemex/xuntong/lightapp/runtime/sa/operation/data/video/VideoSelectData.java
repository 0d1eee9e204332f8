package com.dornemex.xuntong.lightapp.runtime.sa.operation.data.video;

import com.galvonex.request.IProguardKeeper;

/**
 * Parameters of video.select.
 */
public class VideoSelectData implements IProguardKeeper {
    public int maxCount;
    public int maxDuration;
    public int miniDuration;
}
