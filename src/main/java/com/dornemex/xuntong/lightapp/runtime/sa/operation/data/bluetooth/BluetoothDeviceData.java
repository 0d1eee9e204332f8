package com.dornemex.xuntong.lightapp.runtime.sa.operation.data.bluetooth;

import java.util.HashMap;
import java.util.Map;

import com.galvonex.request.IProguardKeeper;

/**
 * Devices found in one discovery report, keyed by address.
 */
public class BluetoothDeviceData implements IProguardKeeper {
    public Map<String, BluetoothDeviceDetail> mDeviceMap = new HashMap<>();
}
