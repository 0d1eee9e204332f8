/*
 * Models the call-log permission through separate query and update controls. The inherited ctl is
 * not read from JSON; fixControl recomputes it whenever either control changes, including after
 * parsing. JSON carries the two codes, and the parcel carries them after the type code.
 */
package com.gardatia.emm.sandboxprotocol.app.model.permission;

import android.os.Parcel;
import android.util.JsonReader;

import com.gardatia.emm.sandboxprotocol.app.model.base.PermissionControl;
import com.gardatia.emm.sandboxprotocol.app.model.base.PermissionType;

import java.io.IOException;

import org.json.JSONObject;

// 呼叫记录
public class PermissionCalllogs extends PermissionBase {
    private PermissionControl ctlQuery;
    private PermissionControl ctlUpdate;

    /**
     * Either control being active forbids the whole permission. For example, query Allow with
     * update Fake (4) gives Forbidden, and both Allow gives Allow.
     */
    private void fixControl() {
        if (ctlQuery.isActive()
                || ctlUpdate.isActive()
                ) {
            setControl(PermissionControl.Forbidden);
        } else {
            setControl(PermissionControl.Allow);
        }
    }

    /**
     * Both controls start as Allow, which matches the Allow ctl set by the base constructor.
     */
    public PermissionCalllogs() {
        super(PermissionType.Call_Logs);
        ctlQuery = ctlUpdate = PermissionControl.Allow;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = super.equalsBase(PermissionCalllogs.class, o);
        if (result) {
            PermissionCalllogs permission = (PermissionCalllogs) o;
            result = ctlQuery == permission.ctlQuery
                    && ctlUpdate == permission.ctlUpdate
            ;
        }
        return result;
    }

    public PermissionControl getControlQuery() {
        return ctlQuery;
    }

    public PermissionControl getControlUpdate() {
        return ctlUpdate;
    }

    @Override
    public void readJson(JsonReader reader) throws IOException {
        // A "ctl" key here is skipped like any unknown key. fixControl runs after endObject, so
        // ctl reflects the final pair of controls.
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if ("query".equals(name)) {
                ctlQuery = PermissionControl.valueOfJson(reader.nextInt());
            }
            else if ("update".equals(name)) {
                ctlUpdate = PermissionControl.valueOfJson(reader.nextInt());
            }
            else {
                reader.skipValue();
            }
        }
        reader.endObject();
        fixControl();
    }

    /**
     * Both setters keep ctl in step; calling setControl directly changes neither query nor update.
     */
    public void setControlQuery(PermissionControl operate) {
        this.ctlQuery = operate;
        fixControl();
    }

    public void setControlUpdate(PermissionControl operate) {
        this.ctlUpdate = operate;
        fixControl();
    }

    @Override
    public String toString() {
        return super.toString() + "\tquery:" + ctlQuery + "\tupdate:" + ctlUpdate;
    }

    /**
     * Writes only query and update, without ctl, matching what readJson consumes.
     */
    @Override
    public JSONObject writeJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("query", ctlQuery.value);
            obj.put("update", ctlUpdate.value);
        } catch (Throwable t) {
            throw new IllegalStateException();
        }
        return obj;
    }

    @Override
    public void writeToParcel(Parcel parcel) {
        super.writeToParcel2(parcel);
        // 查询
        parcel.writeInt(ctlQuery.value);
        // 更新
        parcel.writeInt(ctlUpdate.value);
    }
}
