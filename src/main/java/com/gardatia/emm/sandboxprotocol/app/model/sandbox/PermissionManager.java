package com.gardatia.emm.sandboxprotocol.app.model.sandbox;

import com.gardatia.emm.sandboxprotocol.app.model.permission.PermissionBase;

/**
 * Policy comparisons of the sandbox protocol.
 */
public class PermissionManager {

    /**
     * The permissions of newS that differ from those of oldS, for the package: one of a type that
     * oldS (or a null oldS) lacks counts as changed only when includeAdded is true.
     */
    public static SandboxPermission diffPermits(String pkgName, SandboxPermission oldS, SandboxPermission newS, boolean includeAdded) {
        SandboxPermission diff = new SandboxPermission(pkgName, null);
        if (newS == null) {
            return diff;
        }
        diff.setVersion(newS.getVersion());
        for (PermissionBase permission : newS.getPermissions()) {
            PermissionBase old = oldS == null ? null : oldS.getPermission(permission.type);
            if (old == null ? includeAdded : !old.equals(permission)) {
                diff.addPermissions(permission);
            }
        }
        return diff;
    }
}
