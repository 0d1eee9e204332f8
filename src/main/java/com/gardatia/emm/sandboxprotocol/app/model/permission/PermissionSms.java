/*
 * Models the Sms permission as three separate controls for sending, querying and updating
 * messages, each defaulting to Allow. The base control is not read from JSON; fixControl derives
 * it after parsing and after every setter, so it is Forbidden whenever any of the three is active.
 * JSON uses the keys query, send and update, and the Parcel carries the writeToParcel2 base fields
 * followed by the send, query and update values.
 */
package com.gardatia.emm.sandboxprotocol.app.model.permission;

import android.os.Parcel;
import android.util.JsonReader;

import com.gardatia.emm.sandboxprotocol.app.model.base.PermissionControl;
import com.gardatia.emm.sandboxprotocol.app.model.base.PermissionType;

import java.io.IOException;

import org.json.JSONObject;

public class PermissionSms extends PermissionBase {

    private PermissionControl ctlSend = PermissionControl.Allow;
    private PermissionControl ctlGet = PermissionControl.Allow;
    private PermissionControl ctlUpdate = PermissionControl.Allow;

    public PermissionSms() {
        super(PermissionType.Sms);
    }

    /**
     * If only ctlGet.isActive() is true, the base control becomes Forbidden; it returns to Allow
     * only when all three report inactive.
     */
    private void fixControl() {
        if (ctlGet.isActive() || ctlSend.isActive() || ctlUpdate.isActive()) {
            setControl(PermissionControl.Forbidden);
        } else {
            setControl(PermissionControl.Allow);
        }
    }

    @Override
    public boolean equals(Object obj) {
        boolean ret = equalsBase(PermissionSms.class, obj);
        if (ret) {
            PermissionSms o = (PermissionSms) obj;
            // Enum constants are compared by identity, which is exact for enum values.
            ret = this.ctlGet == o.ctlGet && this.ctlUpdate == o.ctlUpdate && this.ctlSend == o.ctlSend;
        }
        return ret;
    }

    public PermissionControl getControlGet() {
        return ctlGet;
    }

    public PermissionControl getControlSend() {
        return ctlSend;
    }

    public PermissionControl getControlUpdate() {
        return ctlUpdate;
    }

    @Override
    public void readJson(JsonReader reader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if ("query".equals(name)) {
                // Keys absent from the JSON keep their previous value rather than returning to
                // Allow, since nothing is reset before parsing.
                ctlGet = PermissionControl.valueOfJson(reader.nextInt());
            } else if ("send".equals(name)) {
                ctlSend = PermissionControl.valueOfJson(reader.nextInt());
            } else if ("update".equals(name)) {
                ctlUpdate = PermissionControl.valueOfJson(reader.nextInt());
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        // Must run after the loop so the base control reflects all three values just read.
        fixControl();
    }

    public void setControlGet(PermissionControl control) {
        ctlGet = control;
        fixControl();
    }

    public void setControlSend(PermissionControl control) {
        ctlSend = control;
        fixControl();
    }

    public void setControlUpdate(PermissionControl control) {
        ctlUpdate = control;
        fixControl();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());

        sb.append("\tsend:").append(ctlSend);
        sb.append("\tupdate:").append(ctlUpdate);
        sb.append("\tquery:").append(ctlGet);
        return sb.toString();
    }

    @Override
    public JSONObject writeJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("query", ctlGet.value);
            object.put("send", ctlSend.value);
            object.put("update", ctlUpdate.value);
            return object;
        } catch (Throwable e) {
            throw new IllegalStateException();
        }
    }

    @Override
    public void writeToParcel(Parcel dest) {
        super.writeToParcel2(dest);
        // The Parcel order is send, query, update, which differs from the JSON key order; the
        // receiving side must follow this order.
        dest.writeInt(ctlSend.value);
        dest.writeInt(ctlGet.value);
        dest.writeInt(ctlUpdate.value);
    }
}
