package com.garsadex.ssl;

import com.garsadex.ssl.l3vpn.service.VpnStatus;

/**
 * Hears the native VPN client: its events, the random code it asks for, and its state.
 */
public interface IVpnDelegate {

    void vpnCallback(int event, int info);

    void vpnRndCodeCallback(byte[] rndcode);

    void vpnStatusCallback(VpnStatus status);
}
