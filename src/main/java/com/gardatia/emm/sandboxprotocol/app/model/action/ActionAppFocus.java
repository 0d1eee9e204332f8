package com.gardatia.emm.sandboxprotocol.app.model.action;

import android.os.Parcel;

/**
 * An app came to the foreground or left it.
 */
public class ActionAppFocus extends ActionAppBase {
    private int uid;

    private boolean foreground;

    private boolean allStopped;


    public ActionAppFocus(Parcel p) {
        super(ActionAppType.EActionAppFocus);
        readFromParcel(p);
    }

    @Override
    protected void readFromParcel(Parcel p) {
        uid = p.readInt();
        foreground = p.readInt() != 0;
        allStopped = p.readInt() != 0;
    }

    public int getUid() {
        return uid;
    }

    public boolean isForeground() {
        return foreground;
    }

    public boolean isAllStopped() {
        return allStopped;
    }
}
