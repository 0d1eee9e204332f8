package com.gardatia.emm.sandboxprotocol.app.model.permission;

import android.util.JsonReader;

import com.gardatia.emm.sandboxprotocol.app.model.base.PermissionType;

import java.io.IOException;

import org.json.JSONObject;

public class PermissionLogger extends PermissionBase {

    private int level;

    private long startTime;

    private int duration;

    private int gap;

    private int subModules;

    public PermissionLogger() {
        super(PermissionType.Logger);
    }

    public PermissionLogger(int level, long startTime, int duration, int gap, int subModules) {
        this();
        this.level = level;
        this.startTime = startTime;
        this.duration = duration;
        this.gap = gap;
        this.subModules = subModules;
    }

    @Override
    public boolean equals(Object o) {
        if (!super.equalsBase(PermissionLogger.class, o)) {
            return false;
        }
        PermissionLogger other = (PermissionLogger) o;
        return level == other.level && startTime == other.startTime && duration == other.duration && gap == other.gap && subModules == other.subModules;
    }

    @Override
    public void readJson(JsonReader reader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (super.readBaseJson(reader, name)) {
                continue;
            } else if ("level".equals(name)) {
                level = reader.nextInt();
            } else if ("start_time".equals(name)) {
                startTime = reader.nextLong();
            } else if ("duration".equals(name)) {
                duration = reader.nextInt();
            } else if ("gap".equals(name)) {
                gap = reader.nextInt();
            } else if ("sub_modules".equals(name)) {
                subModules = reader.nextInt();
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
            obj.put("level", level);
            obj.put("start_time", startTime);
            obj.put("duration", duration);
            obj.put("gap", gap);
            obj.put("sub_modules", subModules);
        } catch (Throwable t) {
            throw new IllegalStateException();
        }
        return obj;
    }

    public int getLevel() {
        return level;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getDuration() {
        return duration;
    }

    public int getGap() {
        return gap;
    }

    public int getSubModules() {
        return subModules;
    }
}
