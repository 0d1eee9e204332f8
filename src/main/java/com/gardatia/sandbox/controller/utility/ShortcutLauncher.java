package com.gardatia.sandbox.controller.utility;

import com.gardatia.sandbox.controller.view.ShortCutActivity;
import android.content.Context;
/**
 * Plain stand-in: the sandbox engine and the services it works with are not here, so these calls do nothing and answer false, 0 or null.
 */
public class ShortcutLauncher {

    public static boolean isEnabledFor(Context arg0, String arg1) {
        return false;
    }

    public static boolean isSandboxable(Context arg0, String arg1) {
        return false;
    }

    public static void launch(ShortCutActivity arg0, String arg1) {
    }
}
