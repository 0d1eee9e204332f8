/*
 * Models the auto-start permission, whose only setting is the inherited ctl control. JSON reading
 * and writing go through the base helpers, and equality compares the control and the class.
 */
package com.gardatia.emm.sandboxprotocol.app.model.permission;

import android.util.JsonReader;

import com.gardatia.emm.sandboxprotocol.app.model.base.PermissionType;

import java.io.IOException;

import org.json.JSONObject;

// 自启动
public class PermissionAutoStart extends PermissionBase {

    public PermissionAutoStart() {
        super(PermissionType.Auto_Start);
    }

    @Override
    public boolean equals(Object o) {
        return super.equalsBase(PermissionAutoStart.class, o);
    }

    @Override
    public void readJson(JsonReader reader) throws IOException {
        reader.beginObject();
        // Keys other than "ctl" have their values skipped, so unknown fields do not break parsing.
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
        // Any failure while writing surfaces as an IllegalStateException.
        try {
            writeBaseJson(obj);
        } catch (Throwable t) {
            throw new IllegalStateException();
        }
        return obj;
    }
}
