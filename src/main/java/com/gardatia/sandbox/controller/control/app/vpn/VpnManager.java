package com.gardatia.sandbox.controller.control.app.vpn;

import android.content.Context;

import com.gardatia.emm.sandboxprotocol.app.model.action.ActionAppVpn;
import com.gardatia.sandbox.controller.UUSandboxLog;

/**
 * Plain stand-in for the VPN tunnels an app in the sandbox asks for (the SSL VPN and the
 * gateway): no tunnel is opened here; the request is only logged.
 */
public final class VpnManager {

    private static final VpnManager INSTANCE = new VpnManager();

    private VpnManager() {
    }

    public static VpnManager getInstance() {
        return INSTANCE;
    }

    public void startGarsaDexVpn(Context context, String packageName, ActionAppVpn action) {
        UUSandboxLog.i("VpnManager", "ssl vpn asked by " + packageName + ", type " + action.getVpnType());
    }

    public void startGatewayVpn(Context context, ActionAppVpn action, String packageName) {
        UUSandboxLog.i("VpnManager", "gateway vpn asked by " + packageName + ", type " + action.getVpnType());
    }
}
