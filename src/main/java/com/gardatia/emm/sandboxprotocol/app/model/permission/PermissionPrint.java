/*
 * Represents the print permission, which has no fields of its own: its JSON form reads and writes
 * only the base fields, and equals defers entirely to equalsBase.
 */
package com.gardatia.emm.sandboxprotocol.app.model.permission;

import android.util.JsonReader;

import com.gardatia.emm.sandboxprotocol.app.model.base.PermissionType;

import java.io.IOException;

import org.json.JSONObject;

public class PermissionPrint extends PermissionBase {

    public PermissionPrint() {
        super(PermissionType.Print);
    }

    @Override
    public boolean equals(Object o) {
        return equalsBase(PermissionPrint.class, o);
    }

    @Override
    public void readJson(JsonReader reader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            // readBaseJson consumes the value and returns true when it recognises the key; any
            // other value is skipped so the reader sits on the next name.
            if (!readBaseJson(reader, name)) {
                reader.skipValue();
            }
        }
        reader.endObject();
    }

    @Override
    public JSONObject writeJson() {
        JSONObject root = new JSONObject();
        try {
            writeBaseJson(root);
            return root;
        } catch (Throwable e) {
            throw new IllegalStateException();
        }
    }
}
