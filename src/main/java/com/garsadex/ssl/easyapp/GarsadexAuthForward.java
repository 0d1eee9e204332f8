package com.garsadex.ssl.easyapp;

import android.content.Context;
/**
 * Plain stand-in for the SSL VPN client SDK: no VPN tunnel or VPN server is here, so these calls do nothing and answer false, 0 or null.
 */
public class GarsadexAuthForward {

    private static final GarsadexAuthForward INSTANCE = new GarsadexAuthForward();

    public static GarsadexAuthForward getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return null;
    }

    public String getTicketInfo(String arg0) {
        return null;
    }

    public String nGetResultProperty(String arg0) {
        return null;
    }

    public String nGetTwfid() {
        return null;
    }

    public Object nSetTwfid(String arg0) {
        return null;
    }

    public Object nVpnLogout(boolean arg0) {
        return null;
    }

    public Object setL3vpnLocalStatus(int arg0) {
        return null;
    }

    public Object updateVpnInfo(long arg0, int arg1) {
        return null;
    }

    public Object vpnStatusCallback(Object arg0) {
        return null;
    }
}
