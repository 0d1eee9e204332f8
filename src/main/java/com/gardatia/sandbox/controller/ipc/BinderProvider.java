package com.gardatia.sandbox.controller.ipc;

import android.os.IBinder;
import com.gardatia.emm.sandboxprotocol.app.model.sandbox.SandboxPermission;
import com.gardatia.emm.sandboxprotocol.app.model.action.ActionBase;
/**
 * Stand-in for the sandbox's native engine bridge: the engine library is not here, so each call does nothing and answers 0, false or null.
 */
public class BinderProvider {

    public static IBinder getBinder(String arg0, int arg1) {
        return null;
    }

    public static boolean isProcessForeground(String arg0, int arg1) {
        return false;
    }

    public static int sendAction(String arg0, ActionBase arg1, boolean arg2) {
        return -1;
    }

    public static void sendPermission(String arg0, SandboxPermission arg1) {
    }
}
