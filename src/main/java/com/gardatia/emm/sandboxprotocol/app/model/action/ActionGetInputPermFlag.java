/*
 * Decodes a keyboard permission flag query: the constructor reads one string from the Parcel
 * through ProtocolWrapper.readCString and keeps it as the package name.
 */
package com.gardatia.emm.sandboxprotocol.app.model.action;

import android.os.Parcel;

import com.gardatia.emm.sandboxprotocol.protocol.ProtocolWrapper;

/**
 * @Description: <键盘权限标记>.<br>
 */
public class ActionGetInputPermFlag extends ActionAppBase {
    private String pkg = null;

    public ActionGetInputPermFlag(Parcel p) {
        super(ActionAppBase.ActionAppType.EActionGetInputPermFlag);
        readFromParcel(p);
    }

    public String getPackageName() {
        return pkg;
    }

    @Override
    protected void readFromParcel(Parcel p) {
        pkg = ProtocolWrapper.readCString(p);
    }

    @Override
    public String toString() {
        // Wraps the base description and the package name in braces, separated by a comma.
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        builder.append(super.toString());
        builder.append(", ");
        builder.append(pkg);
        builder.append("}");
        return builder.toString();
    }

}
