package com.dornemex.xuntong.lightapp.runtime.sa.operation.data.bluetooth;

import com.galvonex.request.IProguardKeeper;

/**
 * Parameters of bluetooth.writeBluetoothDevice: the printer's address and the text to print.
 */
public class WriteBluetoothDeviceData implements IProguardKeeper {
    public String deviceId;
    public String content;
}
