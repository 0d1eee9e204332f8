/*
 * Media permission with no state beyond the base class: readJson accepts only base keys, writeJson
 * writes only the base part, and equals defers to equalsBase.
 */
package com.gardatia.emm.sandboxprotocol.app.model.permission;

import android.util.JsonReader;

import com.gardatia.emm.sandboxprotocol.app.model.base.PermissionType;

import java.io.IOException;

import org.json.JSONObject;

public class PermissionMedia extends PermissionBase {

    public PermissionMedia() {
        super(PermissionType.Media);
    }

    @Override
    public boolean equals(Object o) {
        // Returns true exactly when equalsBase does; the subclass adds nothing to compare.
        if (!equalsBase(PermissionMedia.class, o)) {
            return false;
        }

        return true;
    }

    @Override
    public void readJson(JsonReader jr) throws IOException {
        jr.beginObject();
        while (jr.hasNext()) {
            String name = jr.nextName();
            // readBaseJson consumes the value when it returns true; otherwise skipValue keeps the
            // reader aligned on the next name.
            if (readBaseJson(jr, name)) {
                // nothing
            } else {
                jr.skipValue();
            }
        }
        jr.endObject();
    }

    @Override
    public JSONObject writeJson() {
        JSONObject jo = new JSONObject();
        try {
            // The output object contains only what writeBaseJson puts.
            writeBaseJson(jo);
        } catch (Throwable e) {
            throw new IllegalStateException();
        }

        return jo;
    }
}
