/*
 * Models the SafeInput permission as the base fields plus one bit field whose bits select password
 * protection, a random keyboard and an SDK interface. The flag travels under the JSON key flag
 * next to the base keys, follows the base fields in the Parcel, and is part of equality.
 */
package com.gardatia.emm.sandboxprotocol.app.model.permission;

import android.os.Parcel;
import android.util.JsonReader;

import com.gardatia.emm.sandboxprotocol.app.model.base.PermissionType;

import java.io.IOException;

import org.json.JSONObject;

public class PermissionSafeInput extends PermissionBase {

    /**
     * Bits may be combined: 1 | (1 << 2) = 5 enables password protection and the SDK interface
     * without the random keyboard.
     */
    public static final int sSafeInputFlag_None = 0;
    public static final int sSafeInputFlag_PasswordProtection = 1;
    public static final int sSafeInputFlag_RandomKeyboard = 1 << 1;
    public static final int sSafeInputFlag_SDKInterface = 1 << 2;

    int flag = sSafeInputFlag_None;

    public PermissionSafeInput() {
        super(PermissionType.SafeInput);
    }

    @Override
    public boolean equals(Object obj) {
        return equalsBase(PermissionSafeInput.class, obj) && ((PermissionSafeInput)obj).flag == flag;
    }

    public int getFlag() {
        return flag;
    }

    @Override
    public void readJson(JsonReader reader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            // The empty branch means readBaseJson already consumed the value, so nothing else is
            // read or skipped for that key.
            if (readBaseJson(reader, name)) {
            } else if ("flag".equals(name)) {
                flag = reader.nextInt();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());
        sb.append("\tflag:").append(flag);
        return sb.toString();
    }

    @Override
    public JSONObject writeJson() {
        JSONObject object = new JSONObject();
        try {
            writeBaseJson(object);
            object.put("flag", flag);
            return object;
        } catch (Throwable e) {
            throw new IllegalStateException();
        }
    }

    @Override
    public void writeToParcel(Parcel dest) {
        super.writeToParcel(dest);
        // Written after the base fields, so whoever reads the Parcel must take the base fields
        // first.
        dest.writeInt(flag);
    }
}
