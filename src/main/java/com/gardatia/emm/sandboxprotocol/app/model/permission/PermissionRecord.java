/*
 * Holds the Record permission type and converts it from and to JSON. Apart from the fields shared
 * through PermissionBase, it reads only the rcdapi key, which sets the inherited ctrl control.
 */
package com.gardatia.emm.sandboxprotocol.app.model.permission;

import android.util.JsonReader;

import com.gardatia.emm.sandboxprotocol.app.model.base.PermissionControl;
import com.gardatia.emm.sandboxprotocol.app.model.base.PermissionType;

import java.io.IOException;

import org.json.JSONObject;

public class PermissionRecord extends PermissionBase {

    public PermissionRecord() {
        super(PermissionType.Record);
    }

    @Override
    public boolean equals(Object obj) {
        return equalsBase(PermissionRecord.class, obj);
    }

    @Override
    public void readJson(JsonReader reader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String json_name = reader.nextName();
            // A key consumed by readBaseJson must not be read again here, so the loop moves
            // straight on to the next name.
            if (readBaseJson(reader, json_name)) {
                continue;
            }
            if ("rcdapi".equals(json_name)) {
                ctrl = PermissionControl.valueOfJson(reader.nextInt());
            } else {
                // Unrecognised keys are skipped so the reader stays positioned at the next name
                // instead of failing.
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
}
