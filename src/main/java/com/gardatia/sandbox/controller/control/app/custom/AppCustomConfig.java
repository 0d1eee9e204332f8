package com.gardatia.sandbox.controller.control.app.custom;

import android.os.Bundle;
/**
 * Plain stand-in: the sandbox engine and the services it works with are not here, so these calls do nothing and answer false, 0 or null.
 */
public class AppCustomConfig {

    public void applyCustom(String arg0, Bundle arg1) {
    }

    public static boolean applyJson(String arg0) {
        return false;
    }

    public static void loadOldConfig() {
    }

    public String toJson() {
        return null;
    }
}
