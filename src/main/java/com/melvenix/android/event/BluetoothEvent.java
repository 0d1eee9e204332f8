/*
 * Abstract event whose subclasses report their kind through getType; BLUETOOTH_CHANGE is the only
 * kind.
 */
package com.melvenix.android.event;

/**
 * 蓝牙广播
 *
 */

public abstract class BluetoothEvent {
    public abstract EventType getType();

    public enum EventType {
        BLUETOOTH_CHANGE
    }
}
