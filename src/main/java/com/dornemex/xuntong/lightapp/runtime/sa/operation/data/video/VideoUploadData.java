package com.dornemex.xuntong.lightapp.runtime.sa.operation.data.video;

import com.galvonex.request.IProguardKeeper;

/**
 * Parameters of video.upload.
 */
public class VideoUploadData implements IProguardKeeper {
    public String localId;
    public boolean compress;
}
