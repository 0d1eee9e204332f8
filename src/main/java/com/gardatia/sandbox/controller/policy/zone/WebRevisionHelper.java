package com.gardatia.sandbox.controller.policy.zone;

import com.gardatia.emm.sandboxprotocol.app.model.permission.PermissionRangeZone;
import com.gardatia.sandbox.controller.control.rangezone.GeoPoint;
/**
 * Plain stand-in: the sandbox engine and the services it works with are not here, so these calls do nothing and answer false, 0 or null.
 */
public class WebRevisionHelper {

    public static boolean isInZone(PermissionRangeZone arg0, GeoPoint arg1) {
        return false;
    }
}
