package com.dornemex.xuntong.lightapp.runtime.sa.operation.data.bluetooth;

import com.galvonex.request.IProguardKeeper;

/**
 * Parameters of bluetooth.writeBLECharacteristicValue; value is hex text.
 */
public class WriteBLECharacteristicValueData implements IProguardKeeper {
    public String deviceId;
    public String serviceId;
    public String characteristicId;
    public String value;
}
