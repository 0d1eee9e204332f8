package com.dornemex.xuntong.lightapp.runtime.sa.operation.data.bluetooth;

import com.galvonex.request.IProguardKeeper;

/**
 * Parameters of bluetooth.getBLEDeviceCharacteristics.
 */
public class GetBLEDeviceCharacteristicsData implements IProguardKeeper {
    public String deviceId;
    public String serviceId;
}
