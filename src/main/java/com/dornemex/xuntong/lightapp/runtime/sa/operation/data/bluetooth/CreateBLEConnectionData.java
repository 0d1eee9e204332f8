package com.dornemex.xuntong.lightapp.runtime.sa.operation.data.bluetooth;

import com.galvonex.request.IProguardKeeper;

/**
 * Parameters of bluetooth.createBLEConnection.
 */
public class CreateBLEConnectionData implements IProguardKeeper {
    public String deviceId;
}
