package com.dornemex.xuntong.lightapp.runtime.sa.operation.data.video;

import com.galvonex.request.IProguardKeeper;

/**
 * Parameters of video.play.
 */
public class VideoPlayData implements IProguardKeeper {
    public String localId;
}
