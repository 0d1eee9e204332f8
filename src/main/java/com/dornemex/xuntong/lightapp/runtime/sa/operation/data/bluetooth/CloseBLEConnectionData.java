package com.dornemex.xuntong.lightapp.runtime.sa.operation.data.bluetooth;

import com.galvonex.request.IProguardKeeper;

/**
 * Parameters of bluetooth.closeBLEConnection.
 */
public class CloseBLEConnectionData implements IProguardKeeper {
    public String deviceId;
}
