package com.gardatia.emm.sandboxprotocol.app.model.permission;

import android.util.JsonReader;

import com.gardatia.emm.sandboxprotocol.app.model.base.PermissionType;

import java.io.IOException;

import org.json.JSONObject;

public class PermissionInput extends PermissionBase {

    private int inputFlag;

    public PermissionInput() {
        super(PermissionType.Input);
    }

    @Override
    public boolean equals(Object o) {
        if (!super.equalsBase(PermissionInput.class, o)) {
            return false;
        }
        PermissionInput other = (PermissionInput) o;
        return inputFlag == other.inputFlag;
    }

    @Override
    public void readJson(JsonReader reader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (super.readBaseJson(reader, name)) {
                continue;
            } else if ("flag".equals(name)) {
                inputFlag = reader.nextInt();
            } else {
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
            obj.put("flag", inputFlag);
        } catch (Throwable t) {
            throw new IllegalStateException();
        }
        return obj;
    }

    public int getInputFlag() {
        return inputFlag;
    }
}
