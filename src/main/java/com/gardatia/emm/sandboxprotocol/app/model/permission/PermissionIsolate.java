/*
 * Models the isolation permission as two controls, ctlMapping and ctlProguard, and derives the
 * inherited overall control from them. Every path that changes either control (the two setters and
 * readJson) ends by calling fixControl, so the base control always matches the pair. JSON carries
 * only the keys "isomap" and "isopgd" as integer codes. The parcel form is the base part written
 * by writeToParcel2, followed by the two codes.
 */
package com.gardatia.emm.sandboxprotocol.app.model.permission;

import android.os.Parcel;
import android.util.JsonReader;

import com.gardatia.emm.sandboxprotocol.app.model.base.PermissionControl;
import com.gardatia.emm.sandboxprotocol.app.model.base.PermissionType;

import java.io.IOException;

import org.json.JSONObject;

public class PermissionIsolate extends PermissionBase {
    /**
     * Both controls start as Allow, so a control whose key is absent from the JSON stays Allow on
     * a fresh instance.
     */
    private PermissionControl ctlMapping = PermissionControl.Allow; // 映射
    private PermissionControl ctlProguard = PermissionControl.Allow; // 混淆

    public PermissionIsolate() {
        super(PermissionType.Isolate);
    }

    /**
     * Sets the base control to Forbidden if either control reports isActive(), otherwise to Allow;
     * callers must invoke it after any change to keep the base control in step.
     */
    private void fixControl() {
        if (ctlMapping.isActive() || ctlProguard.isActive()) {
            setControl(PermissionControl.Forbidden);
        } else {
            setControl(PermissionControl.Allow);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (!equalsBase(PermissionIsolate.class, o)) {
            return false;
        }

        PermissionIsolate temp = (PermissionIsolate) o;
        // Compares the enum constants by identity; the cast is safe only because equalsBase has
        // already checked the class.
        return (ctlMapping == temp.ctlMapping) &&
                (ctlProguard == temp.ctlProguard);
    }

    public PermissionControl getControlMapping() {
        return ctlMapping;
    }

    public PermissionControl getControlProguard() {
        return ctlProguard;
    }

    @Override
    public boolean isActive() {
        // Stricter than fixControl: this needs both controls to be exactly Forbidden, while
        // fixControl forbids when either one is active.
        return ctlMapping == PermissionControl.Forbidden && ctlProguard == PermissionControl.Forbidden;
    }

    public boolean isEnable() {
        return PermissionControl.Forbidden == ctlMapping && PermissionControl.Forbidden == ctlProguard;
    }

    @Override
    public void readJson(JsonReader jr) throws IOException {
        jr.beginObject();
        String name;
        while (jr.hasNext()) {
            name = jr.nextName();
            // Unknown keys are skipped so the reader stays on the next name; a repeated key
            // overwrites the earlier value.
            if ("isomap".equals(name)) {
                ctlMapping = PermissionControl.valueOfJson(jr.nextInt());
            } else if ("isopgd".equals(name)) {
                ctlProguard = PermissionControl.valueOfJson(jr.nextInt());
            } else {
                jr.skipValue();
            }
        }
        jr.endObject();

        // Runs once after the whole object is read, so the order of keys in the JSON does not
        // affect the result.
        fixControl();
    }

    public void setControlMapping(PermissionControl control) {
        ctlMapping = control;
        fixControl();
    }

    public void setControlProguard(PermissionControl control) {
        ctlProguard = control;
        fixControl();
    }

    @Override
    public String toString() {
        return super.toString() +
                "\tisomap:" + ctlMapping +
                "\tisopgd:" + ctlProguard;
    }

    @Override
    public JSONObject writeJson() {
        JSONObject jo = new JSONObject();
        try {
            // Only these two codes are written, matching the keys readJson accepts, so a write
            // then read round-trips both controls.
            jo.put("isomap", ctlMapping.value);
            jo.put("isopgd", ctlProguard.value);
        } catch (Throwable e) {
            // Any put failure surfaces as an unchecked exception with no cause attached.
            throw new IllegalStateException();
        }

        return jo;
    }

    @Override
    public void writeToParcel(Parcel p) {
        // Order matters to the reader: base part, then mapping, then proguard.
        super.writeToParcel2(p);
        p.writeInt(ctlMapping.value);
        p.writeInt(ctlProguard.value);
    }
}
