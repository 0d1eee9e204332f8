/*
 * Wraps one SandboxPermission parameter in a trigger so listeners can read the permission through
 * getPermission.
 */
package com.gardatia.sandbox.controller.control.action;

import com.gardatia.emm.sandboxprotocol.app.model.sandbox.SandboxPermission;
import com.gardatia.sandbox.controller.control.observer.ActionSource;

public class PermissionAction extends ActionSource {
    @Override
    public Trigger create(Object[] params) {
        return createPermissionAction(params);
    }

    public PermissionArgs createPermissionAction(Object... params) {
        // params[0] must be a SandboxPermission; null is accepted and stored as is.
        return new PermissionArgs(
                (SandboxPermission) params[0]
        );
    }

    public class PermissionArgs extends Trigger {

        private final SandboxPermission permission;

        PermissionArgs(SandboxPermission permission) {
            this.permission = permission;
        }

        public SandboxPermission getPermission() {
            return permission;
        }

        @Override
        public String toString() {
            // No separator is inserted, so the permission's own toString follows the prefix
            // directly.
            return "PermissionAction" + permission;
        }
    }
}
