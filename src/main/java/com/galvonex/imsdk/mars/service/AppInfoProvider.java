/*
 * Declares getters for the device id, platform, channel, token, app key and version code that
 * callers supply.
 */
package com.galvonex.imsdk.mars.service;

public interface AppInfoProvider {
    String getDeviceId();
    int getPlatform();
    String getChannel();
    String getToken();
    String getAppKey();
    int getVersionCode();
}
