package com.gardatia.emm.sandboxprotocol.app.model.action;

import android.os.Parcel;

/**
 * An app was launched, with its start mode.
 */
public class ActionAppLaunch extends ActionAppBase {
    private int uid;

    private int startMode;


    public ActionAppLaunch(Parcel p) {
        super(ActionAppType.EActionAppLaunch);
        readFromParcel(p);
    }

    @Override
    protected void readFromParcel(Parcel p) {
        uid = p.readInt();
        startMode = p.readInt();
    }

    public int getUid() {
        return uid;
    }

    public int getStartMode() {
        return startMode;
    }
}
