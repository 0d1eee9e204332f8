/*
 * Models the camera permission. Besides ctl, it holds a status flag that setStatus clamps to 0 or
 * 1, and JSON reading and writing both go through that flag. The parcel uses the inherited form,
 * which carries only the type and ctl codes.
 */
package com.gardatia.emm.sandboxprotocol.app.model.permission;

import android.util.JsonReader;

import com.gardatia.emm.sandboxprotocol.app.model.base.PermissionType;

import java.io.IOException;

import org.json.JSONObject;

// 摄像
public class PermissionCamera extends PermissionBase {
    /**
     * Starts at 0 and, being set only through setStatus, holds only 0 or 1.
     */
    private int status;

    public PermissionCamera() {
        super(PermissionType.Camera);
        status = 0;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = super.equalsBase(PermissionCamera.class, o);
        if (result) {
            PermissionCamera permission = (PermissionCamera) o;
            result = status == permission.status;
        }
        return result;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Also requires a valid ctl, meaning one that is not None, End or Unsupport.
     */
    @Override
    public boolean isValid() {
        return super.isValid() && status >= 0;
    }

    @Override
    public void readJson(JsonReader reader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (super.readBaseJson(reader, name)) {
                continue;
            } else if ("status".equals(name)) {
                setStatus(reader.nextInt());
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }

    public void setStatus(int status) {
        // Only 1 stays 1; any other value becomes 0, so 5 and -1 both give 0.
        this.status = 1 != status ? 0 : 1;
    }

    @Override
    public String toString() {
        return super.toString() + "\tstatus:" + status;
    }

    @Override
    public JSONObject writeJson() {
        JSONObject obj = new JSONObject();
        try {
            writeBaseJson(obj);
            obj.put("status", status);
        } catch (Throwable t) {
            throw new IllegalStateException();
        }
        return obj;
    }
}
