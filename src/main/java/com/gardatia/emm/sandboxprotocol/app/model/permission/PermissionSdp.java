/*
 * Models the Sdp permission with only the fields shared through PermissionBase, read from and
 * written to JSON through the base helpers.
 */
package com.gardatia.emm.sandboxprotocol.app.model.permission;

import android.os.Parcel;
import android.util.JsonReader;

import com.gardatia.emm.sandboxprotocol.app.model.base.PermissionType;

import java.io.IOException;

import org.json.JSONObject;

public class PermissionSdp extends PermissionBase {

    public PermissionSdp() {
        super(PermissionType.Sdp);
    }

    @Override
    public boolean equals(Object obj) {
        return equalsBase(PermissionSdp.class, obj);
    }

    @Override
    public void readJson(JsonReader reader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            // Keys handled by readBaseJson are consumed there; all others are skipped.
            if (readBaseJson(reader, name)) {
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }

    @Override
    public JSONObject writeJson() {
        JSONObject object = new JSONObject();
        try {
            writeBaseJson(object);
            return object;
        } catch (Throwable e) {
            throw new IllegalStateException();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, String uid) {
        super.writeToParcel(dest);
    }
}
