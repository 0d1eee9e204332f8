package com.dornemex.xuntong.lightapp.runtime.sa.operation.data.bluetooth;

import com.galvonex.request.IProguardKeeper;

/**
 * Payload of the onBLECharacteristicValueChange event; value is hex text.
 */
public class OnBLECharacteristicValueChangeData implements IProguardKeeper {
    public String deviceId;
    public String serviceId;
    public String characteristicId;
    public String value;
}
