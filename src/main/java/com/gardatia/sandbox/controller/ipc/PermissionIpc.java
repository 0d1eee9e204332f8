package com.gardatia.sandbox.controller.ipc;

import com.gardatia.emm.sandboxprotocol.app.model.sandbox.SandboxPermission;
/**
 * Stand-in for the sandbox's native engine bridge: the engine library is not here, so each call does nothing and answers 0, false or null.
 */
public class PermissionIpc {

    public static void setPermission(String arg0, SandboxPermission arg1) {
    }
}
