/*
 * Models the SafeComponent permission as a single integer flag word. That word is read from and
 * written to the JSON key flag, and in the Parcel it follows the writeToParcel2 base fields. The
 * permission always reports itself active, and two instances compare equal when their flags match.
 */
package com.gardatia.emm.sandboxprotocol.app.model.permission;

import android.os.Parcel;
import android.util.JsonReader;

import com.gardatia.emm.sandboxprotocol.app.model.base.PermissionType;

import java.io.IOException;

import org.json.JSONObject;

public class PermissionSafeComponent extends PermissionBase {

    /**
     * Set only by readJson; it stays 0 when the JSON has no flag key.
     */
    private int mFlags;

    public PermissionSafeComponent() {
        super(PermissionType.SafeComponent);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        } else if (this == obj) {
            return true;
        } else if (obj instanceof PermissionSafeComponent) {
            PermissionSafeComponent o = (PermissionSafeComponent) obj;
            // Equality depends on mFlags alone; the base fields are not compared here.
            return mFlags == o.mFlags;
        }
        return false;
    }

    public int getFlags() {
        return mFlags;
    }

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public void readJson(JsonReader reader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String json_name = reader.nextName();
            // No key is passed to readBaseJson, so any base fields present in the JSON fall
            // through to skipValue below.
            if ("flag".equals(json_name)) {
                mFlags = reader.nextInt();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());
        sb.append("\tflag:").append(mFlags);
        return sb.toString();
    }

    @Override
    public JSONObject writeJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("flag", mFlags);
            return object;
        } catch (Throwable e) {
            throw new IllegalStateException();
        }
    }

    @Override
    public void writeToParcel(Parcel dest) {
        super.writeToParcel2(dest);
        dest.writeInt(mFlags);
    }
}
