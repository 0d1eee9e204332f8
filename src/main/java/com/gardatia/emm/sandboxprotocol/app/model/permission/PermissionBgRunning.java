/*
 * Models the background-running permission. Besides ctl, it holds two minute limits that are read
 * from and written to JSON as time_bg and time_lock. isBgControl combines these limits with the
 * control to decide whether any background limit applies.
 */
package com.gardatia.emm.sandboxprotocol.app.model.permission;

import android.util.JsonReader;

import com.gardatia.emm.sandboxprotocol.app.model.base.PermissionType;

import java.io.IOException;

import org.json.JSONObject;

// 后台运行
public class PermissionBgRunning extends PermissionBase {
    /**
     * Both limits default to 0, because the constructor never sets them.
     */
    private int timeBg; // -1:不控制，其他值表示X分钟
    private int timeLock; // -1:不控制，其他值表示X分钟

    public PermissionBgRunning() {
        super(PermissionType.Bg_Running);
    }

    @Override
    public boolean equals(Object o) {
        boolean result = super.equalsBase(PermissionBgRunning.class, o);
        if (result) {
            PermissionBgRunning permission = (PermissionBgRunning) o;
            result = timeBg == permission.timeBg;
            result = result && timeLock == permission.timeLock;
        }
        return result;
    }

    public int getBgTime() {
        return timeBg;
    }

    public int getLockTime() {
        return timeLock;
    }

    /**
     * Requires an active control plus at least one non-negative limit. For example, ctl 2 with
     * time_bg -1 and time_lock 5 gives true, while ctl 1 gives false. An active ctl with no time
     * keys leaves both limits at 0, which gives true.
     */
    public boolean isBgControl() {
        return isActive() && (timeBg >= 0 || timeLock >= 0);
    }

    @Override
    public void readJson(JsonReader reader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (super.readBaseJson(reader, name)) {
                continue;
            } else if ("time_bg".equals(name)) {
                timeBg = reader.nextInt();
            }
            else if ("time_lock".equals(name)) {
                timeLock = reader.nextInt();
            }
            else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }

    public void setBgTime(int timeBg) {
        this.timeBg = timeBg;
    }

    public void setLockTime(int timeLock) {
        this.timeLock = timeLock;
    }

    @Override
    public String toString() {
        return super.toString() + "\ttime_bg:" + timeBg + "\ttime_lock:" + timeLock;
    }

    /**
     * Writes ctl followed by both limits, the same keys that readJson consumes.
     */
    @Override
    public JSONObject writeJson() {
        JSONObject obj = new JSONObject();
        try {
            writeBaseJson(obj);
            obj.put("time_bg", timeBg);
            obj.put("time_lock", timeLock);
        } catch (Throwable t) {
            throw new IllegalStateException();
        }
        return obj;
    }
}
