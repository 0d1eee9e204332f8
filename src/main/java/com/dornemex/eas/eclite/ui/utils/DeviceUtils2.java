package com.dornemex.eas.eclite.ui.utils;

/**
 * Device state.
 */
public class DeviceUtils2 {

    public static class Network {
        public static boolean isNetworkConnected() {
            return AppHelper.DeviceUtils2.isNetworkConnected();
        }
    }
}
