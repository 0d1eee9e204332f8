package com.galvonex.navigatorlib.permissionguide;

/**
 * The phone model the guide file recognised, and its OS version name.
 */
public class PermissionPhoneBean {
    public String phoneName;
    public String phoneOSVersion;
}
