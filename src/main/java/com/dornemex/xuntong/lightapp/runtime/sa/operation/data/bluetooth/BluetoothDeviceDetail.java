package com.dornemex.xuntong.lightapp.runtime.sa.operation.data.bluetooth;

import android.bluetooth.BluetoothDevice;

import com.galvonex.request.IProguardKeeper;

/**
 * One discovered device with its signal strength and advertised data.
 */
public class BluetoothDeviceDetail implements IProguardKeeper {
    public BluetoothDevice device;
    public int RSSI;
    public String advertisData;
}
