/*
 * No-trace permission that adds an integer flag set to the base state. The flag is read from and
 * written to the JSON key "flag" next to the base keys, and it is appended after the base part in
 * the parcel. equals also compares the inherited ctrl.
 */
package com.gardatia.emm.sandboxprotocol.app.model.permission;

import android.os.Parcel;
import android.util.JsonReader;

import com.gardatia.emm.sandboxprotocol.app.model.base.PermissionType;

import java.io.IOException;

import org.json.JSONObject;

public class PermissionNoTrace extends PermissionBase {
    /**
     * Stays 0 unless the JSON carries "flag"; it is held as one opaque int.
     */
    private int mFlags = 0; 

    public PermissionNoTrace() {
        super(PermissionType.No_Trace);
    }

    @Override
    public boolean equals(Object o) {
        if (!equalsBase(PermissionNoTrace.class, o)) {
            return false;
        }

        PermissionNoTrace temp = (PermissionNoTrace) o;
        // Checks ctrl explicitly in addition to equalsBase, then the flag value.
        return ctrl == temp.ctrl &&
                (mFlags == temp.mFlags);
    }

    @Override
    public void readJson(JsonReader jr) throws IOException {
        jr.beginObject();
        while (jr.hasNext()) {
            String name = jr.nextName();
            if (readBaseJson(jr, name)) {
                // nothing
            } else if ("flag".equals(name)) {
                // nextInt throws if the value cannot be read as an int, which aborts the whole
                // read.
                mFlags = jr.nextInt();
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

            jo.put("flag", mFlags);
        } catch (Throwable e) {
            throw new IllegalStateException();
        }

        return jo;
    }

    @Override
    public void writeToParcel(Parcel p) {
        super.writeToParcel(p);
        // The flag follows the base part, so the receiver reads the base part first and then one
        // int.
        p.writeInt(mFlags);
    }
}
