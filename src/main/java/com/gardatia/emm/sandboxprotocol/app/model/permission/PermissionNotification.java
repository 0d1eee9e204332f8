/*
 * Notification permission with no state of its own; JSON read and write and equality all use only
 * the base class helpers.
 */
package com.gardatia.emm.sandboxprotocol.app.model.permission;

import android.util.JsonReader;

import com.gardatia.emm.sandboxprotocol.app.model.base.PermissionType;

import java.io.IOException;

import org.json.JSONObject;

public class PermissionNotification extends PermissionBase {
    public PermissionNotification() {
        super(PermissionType.Notification);
    }

    @Override
    public boolean equals(Object o) {
        // equalsBase decides the result on its own; nothing else is compared.
        if (!equalsBase(PermissionNotification.class, o)) {
            return false;
        }

        return true;
    }

    @Override
    public void readJson(JsonReader jr) throws IOException {
        jr.beginObject();
        while (jr.hasNext()) {
            String name = jr.nextName();
            // Base keys are handled by readBaseJson and every other key is skipped, keeping the
            // reader aligned.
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
            // The result carries only the base fields; any failure becomes an unchecked exception
            // without its cause.
            writeBaseJson(jo);
        } catch (Throwable e) {
            throw new IllegalStateException();
        }

        return jo;
    }
}
