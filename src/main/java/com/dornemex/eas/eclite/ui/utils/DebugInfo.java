package com.dornemex.eas.eclite.ui.utils;

/**
 * A description of the device and app for logs.
 */
public class DebugInfo {

    public static String describe() {
        return AndroidUtils.getPhoneMessage(AppHelper.getContext());
    }
}
