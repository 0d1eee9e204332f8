package com.gardatia.sandbox.controller.client;

import com.gardatia.emm.sandboxprotocol.app.model.action.ActionQuit;
import android.os.Bundle;
/**
 * Plain stand-in: the sandbox engine and the services it works with are not here, so these calls do nothing and answer false, 0 or null.
 */
public class AppChannel {

    public static boolean postAction(String arg0, ActionQuit arg1) {
        return false;
    }

    public static Bundle query(String arg0, Bundle arg1, boolean arg2) {
        return null;
    }

    public static Bundle request(String arg0, Bundle arg1) {
        return null;
    }

    public static int sendAction(String arg0, ActionQuit arg1) {
        return -1;
    }
}
