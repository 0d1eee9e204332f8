package com.gardatia.sandbox.controller.control;

import com.gardatia.emm.sandboxprotocol.app.model.action.ActionAppLaunch;
import com.gardatia.emm.sandboxprotocol.app.model.sandbox.SandboxPermission;

import java.util.EnumSet;
import java.util.Set;

/**
 * Answers an app's launch: the permissions it starts with, and why it may not start (no
 * permissions).
 */
public final class SandboxAppHandler {

    /** Why a launch is refused. */
    public enum StartMode {
        M_Forbid_No_Perm,
        M_Forbid_RangeTime,
        M_Forbid_RangeZone,
        M_SDK_NOT_LOGIN
    }

    /** The answer to a launch. */
    public static class QueryResult {
        public SandboxPermission permission;
        public final Set<StartMode> startModes = EnumSet.noneOf(StartMode.class);
    }

    public static boolean showNotLoginToast = false;

    private SandboxAppHandler() {
    }

    public static QueryResult query(String packageName, ActionAppLaunch launch) {
        QueryResult result = new QueryResult();
        result.permission = SandboxManager.instance().getSandboxPermission(packageName);
        if (result.permission == null) {
            result.startModes.add(StartMode.M_Forbid_No_Perm);
        }
        return result;
    }
}
