/*
 * Device-model permission that carries a manufacturer string and a model string, set through
 * setters. equals compares both strings after the base check. JSON reading and writing cover only
 * base keys, so these two strings travel only in the parcel form, written after the base part.
 */
package com.gardatia.emm.sandboxprotocol.app.model.permission;

import android.os.Parcel;
import android.util.JsonReader;

import com.gardatia.emm.sandboxprotocol.app.model.base.PermissionType;
import com.gardatia.emm.sandboxprotocol.protocol.ProtocolWrapper;

import java.io.IOException;

import org.json.JSONObject;

public class PermissionModel extends PermissionBase {
    /**
     * Null until setPhoneModel is called; readJson does not assign it.
     */
    private String phoneModel; // 手机型号
    private String phoneManu; // 生产厂家

    public PermissionModel() {
        super(PermissionType.Model);
    }

    @Override
    public boolean equals(Object o) {
        if (!equalsBase(PermissionModel.class, o)) {
            return false;
        }

        PermissionModel temp = (PermissionModel) o;
        // The cast follows a passed class check; both strings are compared with strEquals.
        return strEquals(phoneManu, temp.phoneManu) && strEquals(phoneModel, temp.phoneModel);

    }

    public String getPhoneManu() {
        return phoneManu;
    }

    public String getPhoneModel() {
        return phoneModel;
    }

    @Override
    public void readJson(JsonReader jr) throws IOException {
        jr.beginObject();
        while (jr.hasNext()) {
            String name = jr.nextName();
            // Only base keys are consumed; keys carrying the phone strings would be skipped.
            if (readBaseJson(jr, name)) {
                // nothing
            } else {
                jr.skipValue();
            }
        }
        jr.endObject();
    }

    public void setPhoneManu(String phoneManu) {
        this.phoneManu = phoneManu;
    }

    public void setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
    }

    @Override
    public JSONObject writeJson() {
        JSONObject jo = new JSONObject();
        try {
            writeBaseJson(jo);
        } catch (Throwable e) {
            throw new IllegalStateException();
        }

        return jo;
    }

    @Override
    public void writeToParcel(Parcel p) {
        super.writeToParcel(p);
        // Manufacturer is written before model; the receiver must read in that order.
        ProtocolWrapper.writeCString(p, phoneManu);
        ProtocolWrapper.writeCString(p, phoneModel);
    }
}
