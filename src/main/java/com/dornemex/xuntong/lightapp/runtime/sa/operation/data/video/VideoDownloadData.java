package com.dornemex.xuntong.lightapp.runtime.sa.operation.data.video;

import com.galvonex.request.IProguardKeeper;

/**
 * Parameters of video.download.
 */
public class VideoDownloadData implements IProguardKeeper {
    public String serverId;
    public String md5;
    public long fileSize;
}
