package com.gardatia.emm.sandboxprotocol.app.model.action;

import android.os.Parcel;

import com.gardatia.emm.sandboxprotocol.protocol.ProtocolWrapper;

/**
 * Tells an app to quit (QUIT, QUIT_SELF or KILL_ALL).
 */
public class ActionQuit extends ActionBase {

    private final String pkgName;

    public ActionQuit(ActionType type, String pkgName) {
        super(type);
        this.pkgName = pkgName;
    }

    public String getPkgName() {
        return pkgName;
    }

    @Override
    public void writeToParcel(Parcel parcel) {
        super.writeToParcel(parcel);
        ProtocolWrapper.writeCString(parcel, pkgName);
    }

    @Override
    public int sizeToParcel() {
        return super.sizeToParcel() + 1;
    }
}
