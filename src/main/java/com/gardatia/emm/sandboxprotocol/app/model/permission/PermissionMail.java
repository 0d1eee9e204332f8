/*
 * Mail permission with no state of its own: JSON read and write, and equality, cover only the base
 * fields.
 */
package com.gardatia.emm.sandboxprotocol.app.model.permission;

import android.util.JsonReader;

import com.gardatia.emm.sandboxprotocol.app.model.base.PermissionType;

import java.io.IOException;

import org.json.JSONObject;

/**
 * 邮件权限信息
 */
public class PermissionMail extends PermissionBase {

    public PermissionMail() {
        super(PermissionType.Mail);
    }

    @Override
    public boolean equals(Object o) {
        // Equal when equalsBase holds; no further state exists to compare.
        return equalsBase(PermissionMail.class, o);
    }

    @Override
    public void readJson(JsonReader jr) throws IOException {
        jr.beginObject();
        String name;
        while (jr.hasNext()) {
            name = jr.nextName();
            // Base keys are consumed by readBaseJson and every other key is skipped, so extra keys
            // in the input are ignored.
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
            writeBaseJson(jo);
        } catch (Throwable e) {
            // Failures from writeBaseJson become an unchecked exception without the original
            // cause.
            throw new IllegalStateException();
        }

        return jo;
    }
}
