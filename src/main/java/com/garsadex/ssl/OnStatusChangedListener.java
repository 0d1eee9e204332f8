package com.garsadex.ssl;

import com.garsadex.ssl.IConstants.VPNStatus;
/**
 * Plain stand-in for the SSL VPN client SDK: no VPN tunnel or VPN server is here, so these calls do nothing and answer false, 0 or null.
 */
public class OnStatusChangedListener {

    public void onStatusCallback(VPNStatus arg0, StatusChangedReason arg1) {
    }
}
