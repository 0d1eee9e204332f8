package com.gardatia.sandbox.controller.control.app.im;

import com.gardatia.emm.sandboxprotocol.app.model.permission.PermissionIM;
/**
 * Plain stand-in: the sandbox engine and the services it works with are not here, so these calls do nothing and answer false, 0 or null.
 */
public class ImPermissionStore {

    public static void put(String arg0, PermissionIM arg1) {
    }
}
