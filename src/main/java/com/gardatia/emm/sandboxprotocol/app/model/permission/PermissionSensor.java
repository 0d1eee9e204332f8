/*
 * Models the Sensor permission, which carries only the fields shared through PermissionBase.
 * readJson lets readBaseJson consume the keys it knows and skips the rest, and writeJson emits
 * just the base keys.
 */
package com.gardatia.emm.sandboxprotocol.app.model.permission;

import android.util.JsonReader;

import com.gardatia.emm.sandboxprotocol.app.model.base.PermissionType;

import java.io.IOException;

import org.json.JSONObject;

public class PermissionSensor extends PermissionBase {

    public PermissionSensor() {
        super(PermissionType.Sensor);
    }

    @Override
    public boolean equals(Object obj) {
        return equalsBase(PermissionSensor.class, obj);
    }

    @Override
    public void readJson(JsonReader reader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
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
            // Any failure while filling the object is turned into an unchecked
            // IllegalStateException, without the original cause.
            throw new IllegalStateException();
        }
    }
}
