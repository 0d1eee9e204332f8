package com.gardatia.sandbox.controller.control.browserhistory;

import android.content.Context;
/**
 * Plain stand-in: the sandbox engine and the services it works with are not here, so these calls do nothing and answer false, 0 or null.
 */
public class LocalHistoryUpdater {

    public static void updateLocalHistory2(Context arg0, int arg1) {
    }
}
