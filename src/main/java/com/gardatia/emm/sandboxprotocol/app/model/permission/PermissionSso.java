/*
 * Models the Sso permission. Only base fields go to and from JSON, while the Parcel form adds a
 * database path supplied by sAdapter after the base fields.
 */
package com.gardatia.emm.sandboxprotocol.app.model.permission;

import android.os.Parcel;
import android.util.JsonReader;

import com.gardatia.emm.sandboxprotocol.app.model.base.PermissionType;
import com.gardatia.emm.sandboxprotocol.protocol.ProtocolWrapper;

import java.io.IOException;

import org.json.JSONObject;

public class PermissionSso extends PermissionBase {

    public PermissionSso() {
        super(PermissionType.Sso);
    }

    @Override
    public boolean equals(Object obj) {
        return equalsBase(PermissionSso.class, obj);
    }

    @Override
    public void readJson(JsonReader reader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String json_name = reader.nextName();
            // Keys handled by readBaseJson are consumed there; anything else is skipped.
            if (readBaseJson(reader, json_name)) {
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
    public void writeToParcel(Parcel dest, String thisUserId) {
        super.writeToParcel(dest);

        String dbPath = null;
        // Without an adapter, a null path is written.
        if (null != sAdapter) {
            dbPath = sAdapter.getSsoDbPath(null);
        }
        ProtocolWrapper.writeCString(dest, dbPath);
    }
}
