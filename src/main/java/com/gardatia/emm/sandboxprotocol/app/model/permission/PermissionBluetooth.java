/*
 * Models the Bluetooth permission through a single use control. The inherited ctl is recomputed
 * from it by fixControl after every read and every setter call. JSON carries only the use code,
 * and the parcel carries the type code followed by the use code.
 */
package com.gardatia.emm.sandboxprotocol.app.model.permission;

import android.os.Parcel;
import android.util.JsonReader;

import com.gardatia.emm.sandboxprotocol.app.model.base.PermissionControl;
import com.gardatia.emm.sandboxprotocol.app.model.base.PermissionType;

import java.io.IOException;

import org.json.JSONObject;

// 蓝牙
public class PermissionBluetooth extends PermissionBase {
    private PermissionControl ctlUse;

    /**
     * Collapses use into the base control: any active code becomes Forbidden and anything else
     * becomes Allow. For example, use 3 (Prompt) gives Forbidden and use 6 (Unsupport) gives
     * Allow.
     */
    private void fixControl() {
        if (ctlUse.isActive()) {
            setControl(PermissionControl.Forbidden);
        } else {
            setControl(PermissionControl.Allow);
        }
    }

    public PermissionBluetooth() {
        super(PermissionType.Bluetooth);
        ctlUse = PermissionControl.Allow;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = super.equalsBase(PermissionBluetooth.class, o);
        if (result) {
            PermissionBluetooth permission = (PermissionBluetooth) o;
            result = ctlUse == permission.ctlUse;
        }
        return result;
    }

    public PermissionControl getControlUse() {
        return ctlUse;
    }

    /**
     * A "ctl" key is skipped rather than read. ctl is set only by fixControl, after the loop
     * finishes.
     */
    @Override
    public void readJson(JsonReader reader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if ("use".equals(name)) {
                ctlUse = PermissionControl.valueOfJson(reader.nextInt());
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        fixControl();
    }

    /**
     * Going through this setter keeps ctl in step, whereas calling setControl alone leaves use
     * unchanged.
     */
    public void setControlUse(PermissionControl ctlUse) {
        this.ctlUse = ctlUse;
        fixControl();
    }

    @Override
    public String toString() {
        return "use:" + ctlUse + "\t";
    }

    @Override
    public JSONObject writeJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("use", ctlUse.value);
        } catch (Throwable t) {
            throw new IllegalStateException();
        }
        return obj;
    }

    /**
     * Sends the use code where the base class would send ctl.
     */
    @Override
    public void writeToParcel(Parcel parcel) {
        super.writeToParcel2(parcel);
        // 权限
        parcel.writeInt(ctlUse.value);
    }
}
