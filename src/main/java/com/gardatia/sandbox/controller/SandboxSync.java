package com.gardatia.sandbox.controller;

import android.content.Context;
/**
 * Plain stand-in: the sandbox engine and the services it works with are not here, so these calls do nothing and answer false, 0 or null.
 */
public class SandboxSync {

    public static void syncAll(Context arg0) {
    }

    public static void syncShortcuts(Context arg0, String[] arg1) {
    }
}
