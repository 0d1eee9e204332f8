/*
 * Abstract contract for a sign-in location: address, device id and details, coordinates, and
 * whether it lies out of range.
 */
package com.galvonex.checkin.domain;

public abstract class SignLocationBase {
    public abstract String getAddress();

    public abstract String getDeviceId();

    public abstract DeviceInfo getDeviceInfo();

    public abstract double getLatitude();

    public abstract double getLongitude();

    public abstract boolean isOutOfRange();
}
