package com.gardatia.emm.sandboxprotocol.app.model.permission;

import android.util.JsonReader;

import com.gardatia.emm.sandboxprotocol.app.model.base.PermissionType;

import java.io.IOException;

import org.json.JSONObject;

public class PermissionAudio extends PermissionBase {

    public PermissionAudio() {
        super(PermissionType.Audio);
    }

    @Override
    public boolean equals(Object o) {
        return super.equalsBase(PermissionAudio.class, o);
    }

    @Override
    public void readJson(JsonReader reader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (!super.readBaseJson(reader, name)) {
                reader.skipValue();
            }
        }
        reader.endObject();
    }

    @Override
    public JSONObject writeJson() {
        JSONObject obj = new JSONObject();
        try {
            writeBaseJson(obj);
        } catch (Throwable t) {
            throw new IllegalStateException();
        }
        return obj;
    }
}
