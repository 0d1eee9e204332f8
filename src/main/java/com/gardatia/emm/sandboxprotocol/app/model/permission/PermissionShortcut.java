/*
 * Models the ShortCut permission as a flag saying whether the package has a launcher entry. update
 * recomputes the flag through sAdapter's Context and the package manager and reports whether it
 * changed. readJson, writeJson and equals carry the flag under the key flag alongside the base
 * fields. The Parcel form holds the base fields plus a class name and action from sAdapter, but
 * not the flag itself.
 */
package com.gardatia.emm.sandboxprotocol.app.model.permission;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.util.JsonReader;

import com.gardatia.emm.sandboxprotocol.app.model.base.PermissionType;
import com.gardatia.emm.sandboxprotocol.protocol.ProtocolWrapper;

import java.io.IOException;

import org.json.JSONObject;

public class PermissionShortcut extends PermissionBase {

    public static final int sFlag_None = 0;
    public static final int sFlag_Launcher = 1;

    /**
     * volatile, so a value set by update on one thread is seen by readers on another.
     */
    private volatile int flagShortCut = sFlag_None;

    public PermissionShortcut() {
        super(PermissionType.ShortCut);
    }

    @Override
    public boolean equals(Object obj) {
        boolean ret = equalsBase(PermissionShortcut.class, obj);
        if (ret) {
            ret = this.flagShortCut == ((PermissionShortcut) obj).flagShortCut;
        }
        return ret;
    }

    public int getPermissionFlag() {
        return flagShortCut;
    }

    @Override
    public void readJson(JsonReader reader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (readBaseJson(reader, name)) {
            } else if ("flag".equals(name)) {
                flagShortCut = reader.nextInt();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }

    public void setPermissionFlag(int targetFlag) {
        this.flagShortCut = targetFlag;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());
        sb.append("\tflag:").append(flagShortCut);
        return sb.toString();
    }

    @Override
    public boolean update(String packageName) {
        if (null == sAdapter) {
            return false;
        }

        boolean ret = false;
        int oldFlag = getPermissionFlag();
        try {
            Context context = sAdapter.getContext();
            // getLaunchIntentForPackage returns null when the package has no launchable activity
            // or is not installed, which maps to sFlag_None.
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (launchIntent != null) {
                setPermissionFlag(PermissionShortcut.sFlag_Launcher);
            } else {
                setPermissionFlag(PermissionShortcut.sFlag_None);
            }

            if (oldFlag != getPermissionFlag()) {
                ret = true;
            }
        } catch (Throwable e) {
        }

        return ret;
    }

    @Override
    public JSONObject writeJson() {
        JSONObject object = new JSONObject();
        try {
            writeBaseJson(object);
            object.put("flag", flagShortCut);
            return object;
        } catch (Throwable e) {
            throw new IllegalStateException();
        }
    }

    @Override
    public void writeToParcel(Parcel dest) {
        super.writeToParcel(dest);
        String cName = null;
        String action = null;
        // With no adapter, both strings are written as null.
        if (null != sAdapter) {
            cName = sAdapter.getShortCutClass(null);
            action = sAdapter.getShortCutAction(null);
        }
        ProtocolWrapper.writeCString(dest, cName);
        ProtocolWrapper.writeCString(dest, action);
    }
}
