package com.dornemex.xuntong.lightapp.runtime.sa.operation.data.bluetooth;

import com.galvonex.request.IProguardKeeper;

/**
 * Parameters of bluetooth.getBLEDeviceServices.
 */
public class BLEDeviceData implements IProguardKeeper {
    public String deviceId;
}
