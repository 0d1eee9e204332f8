/*
 * Models the enterprise bookmark permission, whose JSON holds only ctl. Its package-aware parcel
 * form appends the host's bookmark database path, taken from the static adapter, after the type
 * and control codes.
 */
package com.gardatia.emm.sandboxprotocol.app.model.permission;

import android.os.Parcel;
import android.util.JsonReader;

import com.gardatia.emm.sandboxprotocol.app.model.base.IPermissionAdapter;
import com.gardatia.emm.sandboxprotocol.app.model.base.PermissionType;
import com.gardatia.emm.sandboxprotocol.protocol.ProtocolWrapper;

import java.io.IOException;

import org.json.JSONObject;

// 企业收藏夹
public class PermissionBookmark extends PermissionBase {

    public PermissionBookmark() {
        super(PermissionType.Bookmark);
    }

    @Override
    public boolean equals(Object o) {
        return super.equalsBase(PermissionBookmark.class, o);
    }

    @Override
    public void readJson(JsonReader reader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (super.readBaseJson(reader, name)) {
                continue;
            }
            else {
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

    /**
     * The packageName argument is not used. A null path is written when no adapter is set, or when
     * the adapter returns the default it was given.
     */
    @Override
    public void writeToParcel(Parcel parcel, String packageName) {
        super.writeToParcel(parcel);

        // Reads the static adapter on each call, so the path comes from whichever adapter is
        // installed at write time.
        IPermissionAdapter adapter = getAdapter();
        if (adapter == null) {
            ProtocolWrapper.writeCString(parcel, null);
        } else {
            ProtocolWrapper.writeCString(parcel, adapter.getBookmarkDbPath(null));
        }
    }
}
