package com.gardatia.emm.sandboxprotocol.app.model.action;

import android.os.Parcel;

/**
 * An app asks for its VPN, by VPN type.
 */
public class ActionAppVpn extends ActionAppBase {
    private int vpnType;


    public ActionAppVpn(Parcel p) {
        super(ActionAppType.EActionAppVpn);
        readFromParcel(p);
    }

    @Override
    protected void readFromParcel(Parcel p) {
        vpnType = p.readInt();
    }

    public int getVpnType() {
        return vpnType;
    }
}
