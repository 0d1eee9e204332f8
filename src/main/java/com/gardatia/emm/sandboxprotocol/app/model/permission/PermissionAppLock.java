package com.gardatia.emm.sandboxprotocol.app.model.permission;

import android.util.JsonReader;

import com.gardatia.emm.sandboxprotocol.app.model.base.PermissionType;

import java.io.IOException;

import org.json.JSONObject;

public class PermissionAppLock extends PermissionBase {

    private int lockLevel;

    private int interval;

    public PermissionAppLock() {
        super(PermissionType.AppLock);
    }

    @Override
    public boolean equals(Object o) {
        if (!super.equalsBase(PermissionAppLock.class, o)) {
            return false;
        }
        PermissionAppLock other = (PermissionAppLock) o;
        return lockLevel == other.lockLevel && interval == other.interval;
    }

    @Override
    public void readJson(JsonReader reader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (super.readBaseJson(reader, name)) {
                continue;
            } else if ("level".equals(name)) {
                lockLevel = reader.nextInt();
            } else if ("interval".equals(name)) {
                interval = reader.nextInt();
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
            obj.put("level", lockLevel);
            obj.put("interval", interval);
        } catch (Throwable t) {
            throw new IllegalStateException();
        }
        return obj;
    }

    public int getLockLevel() {
        return lockLevel;
    }

    public int getInterval() {
        return interval;
    }

    /** Whether the lock is on: a level above zero. */
    public boolean isAppLockValid() {
        return isValid() && lockLevel > 0;
    }
}
