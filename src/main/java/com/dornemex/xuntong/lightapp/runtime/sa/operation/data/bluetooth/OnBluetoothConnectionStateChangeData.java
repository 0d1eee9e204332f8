package com.dornemex.xuntong.lightapp.runtime.sa.operation.data.bluetooth;

import com.galvonex.request.IProguardKeeper;

/**
 * Payload of the onBluetoothConnectionStateChange event.
 */
public class OnBluetoothConnectionStateChangeData implements IProguardKeeper {
    public int state;
    public String extraMsg;
}
