package com.dornemex.xuntong.lightapp.runtime.sa.operation.data;

import com.galvonex.request.IProguardKeeper;

/**
 * Parameters of the picture download call.
 */
public class DownloadPicData implements IProguardKeeper {
    public String picUrl;
}
