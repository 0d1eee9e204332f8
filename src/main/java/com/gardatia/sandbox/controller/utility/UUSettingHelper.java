package com.gardatia.sandbox.controller.utility;

import com.gardatia.emm.sandboxprotocol.app.model.sandbox.SandboxPermission;
import android.content.Context;
/**
 * Plain stand-in: the sandbox engine and the services it works with are not here, so these calls do nothing and answer false, 0 or null.
 */
public class UUSettingHelper {

    public static SandboxPermission getSandboxPermission(Context arg0, String arg1) {
        return null;
    }
}
