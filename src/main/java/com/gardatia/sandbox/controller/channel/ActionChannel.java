package com.gardatia.sandbox.controller.channel;

import com.gardatia.emm.sandboxprotocol.protocol.ProtocolResult;
import com.gardatia.emm.sandboxprotocol.app.model.action.ActionFile;
/**
 * Plain stand-in: the sandbox engine and the services it works with are not here, so these calls do nothing and answer false, 0 or null.
 */
public class ActionChannel {

    public static ProtocolResult execute(String arg0, ActionFile arg1) {
        return null;
    }
}
