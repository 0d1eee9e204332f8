package com.dornemex.xuntong.lightapp.runtime.sa.operation.data;

import com.galvonex.request.IProguardKeeper;

/**
 * Payload of the appBack event: the app the user came back from.
 */
public class AppBackData implements IProguardKeeper {
    public String appId;
}
