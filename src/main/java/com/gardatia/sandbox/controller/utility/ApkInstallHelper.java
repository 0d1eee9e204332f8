package com.gardatia.sandbox.controller.utility;

import java.io.File;
import android.content.Context;
/**
 * Plain stand-in: the sandbox engine and the services it works with are not here, so these calls do nothing and answer false, 0 or null.
 */
public class ApkInstallHelper {

    public static void install(Context arg0, File arg1) {
    }

    public static void uninstall(Context arg0, String arg1) {
    }
}
