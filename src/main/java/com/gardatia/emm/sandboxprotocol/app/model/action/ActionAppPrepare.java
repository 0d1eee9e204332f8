package com.gardatia.emm.sandboxprotocol.app.model.action;

import android.os.Parcel;

/**
 * An app is about to start.
 */
public class ActionAppPrepare extends ActionAppBase {
    private int uid;


    public ActionAppPrepare(Parcel p) {
        super(ActionAppType.EActionAppPrepare);
        readFromParcel(p);
    }

    @Override
    protected void readFromParcel(Parcel p) {
        uid = p.readInt();
    }

    public int getUid() {
        return uid;
    }
}
