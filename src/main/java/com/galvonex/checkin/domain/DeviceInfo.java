package com.galvonex.checkin.domain;

import android.os.Build;

import com.galvonex.request.IProguardKeeper;
import com.galvonex.utils.DeviceInfoUtils;

import java.io.Serializable;

/**
 * Description of this device sent with a sign (as JSON under "deviceInfo").
 */
public class DeviceInfo implements Serializable, IProguardKeeper {
    public String deviceId;
    public String deviceName;
    public String deviceBrand;
    public String deviceModel;
    public String osVersion;

    public DeviceInfo() {
        deviceId = DeviceInfoUtils.getDeviceCode();
        deviceName = Build.DEVICE;
        deviceBrand = Build.BRAND;
        deviceModel = Build.MODEL;
        osVersion = Build.VERSION.RELEASE;
    }
}
