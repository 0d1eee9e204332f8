package com.dornemex.xuntong.lightapp.runtime.sa.operation.data.bluetooth;

import com.galvonex.request.IProguardKeeper;

/**
 * Parameters of bluetooth.getConnectedBluetoothDevices: the service uuids a device must offer.
 */
public class GetConnectedBluetoothDeviceData implements IProguardKeeper {
    public String[] services;
}
