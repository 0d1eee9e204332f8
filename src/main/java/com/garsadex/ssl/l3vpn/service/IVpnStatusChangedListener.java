package com.garsadex.ssl.l3vpn.service;

/**
 * Hears the VPN tunnel's state changes.
 */
public interface IVpnStatusChangedListener {

    void onPermissionRevoke();

    void onVpnStatusChanged(VpnStatus arg0, int arg1);
}
