/*
 * Models the permission registered under PermissionType.Privacy, which holds only the fields
 * shared through PermissionBase. JSON parsing lets readBaseJson consume the keys it knows and
 * skips the others, and writeJson emits only the base keys.
 */
package com.gardatia.emm.sandboxprotocol.app.model.permission;

import android.util.JsonReader;

import com.gardatia.emm.sandboxprotocol.app.model.base.PermissionType;

import java.io.IOException;

import org.json.JSONObject;

public class PermissionStolenPrivacy extends PermissionBase {

    public PermissionStolenPrivacy() {
        super(PermissionType.Privacy);
    }

    @Override
    public boolean equals(Object obj) {
        return equalsBase(PermissionStolenPrivacy.class, obj);
    }

    @Override
    public void readJson(JsonReader reader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String json_name = reader.nextName();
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
            // Failures from writeBaseJson surface as an unchecked IllegalStateException with no
            // message or cause.
            throw new IllegalStateException();
        }
    }

}
