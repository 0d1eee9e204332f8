package com.gardatia.sandbox.controller.control.app;

import com.gardatia.emm.sandboxprotocol.app.model.permission.PermissionBase;
import com.gardatia.emm.sandboxprotocol.app.model.base.PermissionType;
import com.gardatia.emm.sandboxprotocol.app.model.permission.PermissionBase.IPredicate;
import android.content.Context;
import com.gardatia.emm.sandboxprotocol.app.model.permission.PermissionRangeZone;
import java.util.Map;
/**
 * Plain stand-in: the sandbox engine and the services it works with are not here, so these calls do nothing and answer false, 0 or null.
 */
public class PermissionQuery {

    /** The packages' permissions of the type that the predicate keeps: none with no engine here. */
    public static <T extends PermissionBase> Map<String, T> query(PermissionType arg0, IPredicate<T> arg1) {
        return java.util.Collections.emptyMap();
    }

    public static void query(Context arg0, PermissionType arg1, IPredicate arg2) {
    }

    public static Map<String, PermissionBase> queryPermissions(PermissionType arg0, IPredicate arg1) {
        return null;
    }
}
