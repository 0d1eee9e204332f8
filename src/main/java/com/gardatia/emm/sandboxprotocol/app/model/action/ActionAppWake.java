package com.gardatia.emm.sandboxprotocol.app.model.action;

import android.os.Parcel;

/**
 * An app woke up.
 */
public class ActionAppWake extends ActionAppBase {
    private int uid;


    public ActionAppWake(Parcel p) {
        super(ActionAppType.EActionAppWake);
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
