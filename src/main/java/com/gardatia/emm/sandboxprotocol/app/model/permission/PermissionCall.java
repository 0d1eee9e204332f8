/*
 * Models the call permission, which carries only the inherited ctl control. JSON reading and
 * writing use the base helpers, and equality compares the control and the class.
 */
package com.gardatia.emm.sandboxprotocol.app.model.permission;

import android.util.JsonReader;

import com.gardatia.emm.sandboxprotocol.app.model.base.PermissionType;

import java.io.IOException;

import org.json.JSONObject;

// 呼叫
public class PermissionCall extends PermissionBase {

    public PermissionCall() {
        super(PermissionType.Call);
    }

    @Override
    public boolean equals(Object o) {
        return super.equalsBase(PermissionCall.class, o);
    }

    @Override
    public void readJson(JsonReader reader) throws IOException {
        reader.beginObject();
        // Only "ctl" is consumed; the value of every other key is skipped.
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (super.readBaseJson(reader, name)) {
                continue;
            }
            else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }

    @Override
    public JSONObject writeJson() {
        JSONObject obj = new JSONObject();
        // A write failure surfaces as an IllegalStateException.
        try {
            writeBaseJson(obj);
        } catch (Throwable t) {
            throw new IllegalStateException();
        }
        return obj;
    }
}
