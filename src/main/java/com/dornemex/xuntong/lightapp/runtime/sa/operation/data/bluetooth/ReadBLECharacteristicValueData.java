package com.dornemex.xuntong.lightapp.runtime.sa.operation.data.bluetooth;

import com.galvonex.request.IProguardKeeper;

/**
 * Parameters of bluetooth.readBLECharacteristicValue.
 */
public class ReadBLECharacteristicValueData implements IProguardKeeper {
    public String deviceId;
    public String serviceId;
    public String characteristicId;
}
