package com.dornemex.eas.eclite.support.lib;

import app.dialog.factory.FloatToast;

/**
 * 来电时悬浮窗的管理
 */
public class PhoneWindowManager {

    public static void cancelFloatToast() {
        FloatToast.dismiss();
    }
}
