package com.dornemex.xuntong.lightapp.runtime.sa.operation.data.bluetooth;

import com.galvonex.request.IProguardKeeper;

/**
 * Payload of the onBLEConnectionStateChange event.
 */
public class OnBLEConnectionStateChangeData implements IProguardKeeper {
    public String deviceId;
    public boolean connected;
}
