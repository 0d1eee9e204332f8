/*
 * Holds the phone permission as three PermissionControl settings, for IMEI, number and settings,
 * each starting as Allow. Every setter and readJson ends by calling fixControl, which derives the
 * inherited base control from the three: Allow only while none of them reports isActive, Forbidden
 * otherwise. The three values travel as their integer values through writeJson, writeToParcel and
 * readJson, and equals compares them only after the base check passes.
 */
package com.gardatia.emm.sandboxprotocol.app.model.permission;

import android.os.Parcel;
import android.util.JsonReader;

import com.gardatia.emm.sandboxprotocol.app.model.base.PermissionControl;
import com.gardatia.emm.sandboxprotocol.app.model.base.PermissionType;

import java.io.IOException;

import org.json.JSONObject;

public class PermissionPhone extends PermissionBase {

    private PermissionControl ctlImei;
    private PermissionControl ctlNumber;
    private PermissionControl ctlSettings;

    public PermissionPhone() {
        super(PermissionType.Phone);
        ctlImei = PermissionControl.Allow;
        ctlNumber = PermissionControl.Allow;
        ctlSettings = PermissionControl.Allow;
    }

    /**
     * Must run after any of the three fields changes, or the base control no longer matches them.
     * For example, if only ctlSettings reports isActive the base becomes Forbidden, and it returns
     * to Allow once all three report inactive.
     */
    private void fixControl() {
        if (!ctlImei.isActive() && !ctlNumber.isActive() && !ctlSettings.isActive()) {
            setControl(PermissionControl.Allow);
        } else {
            setControl(PermissionControl.Forbidden);
        }
    }

    @Override
    public boolean equals(Object o) {
        // equalsBase settles class and base-field equality first, so the cast below only runs on a
        // PermissionPhone; the controls are then compared by reference.
        if (equalsBase(PermissionPhone.class, o)) {
            PermissionPhone permissionPhone = (PermissionPhone) o;
            return permissionPhone.ctlSettings == ctlSettings
                    && permissionPhone.ctlNumber == ctlNumber
                    && permissionPhone.ctlImei == ctlImei;
        }
        return false;
    }

    public PermissionControl getControlImei() {
        return ctlImei;
    }

    public PermissionControl getControlNumber() {
        return ctlNumber;
    }

    public PermissionControl getControlSettings() {
        return ctlSettings;
    }

    @Override
    public void readJson(JsonReader reader) throws IOException {
        // Expects an object whose imei, number and settings keys hold integers that valueOfJson
        // turns into controls; unknown keys are skipped and a missing key keeps the current value.
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (IMEI.equals(name)) {
                ctlImei = PermissionControl.valueOfJson(reader.nextInt());
            } else if (NUMBER.equals(name)) {
                ctlNumber = PermissionControl.valueOfJson(reader.nextInt());
            } else if (SETTINGS.equals(name)) {
                ctlSettings = PermissionControl.valueOfJson(reader.nextInt());
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        // Runs once after every key is read, so the base control reflects the final combination
        // rather than a partial one.
        fixControl();
    }

    public void setControlImei(PermissionControl control) {
        ctlImei = control;
        fixControl();
    }

    public void setControlNumber(PermissionControl control) {
        ctlNumber = control;
        fixControl();
    }

    public void setControlSettings(PermissionControl control) {
        ctlSettings = control;
        fixControl();
    }

    @Override
    public String toString() {
        return super.toString()
                + "\timei:" + ctlImei
                + "\tnumber:" + ctlNumber
                + "\tsettings:" + ctlSettings;
    }

    @Override
    public JSONObject writeJson() {
        // Each control is written as its integer value under the keys readJson reads; a failure
        // from put becomes an IllegalStateException with no cause attached.
        JSONObject root = new JSONObject();
        try {
            root.put(IMEI, ctlImei.value);
            root.put(NUMBER, ctlNumber.value);
            root.put(SETTINGS, ctlSettings.value);
            return root;
        } catch (Throwable e) {
            throw new IllegalStateException();
        }
    }

    @Override
    public void writeToParcel(Parcel dest) {
        // The base part goes first, then the three integers in the order IMEI, number, settings,
        // which any reader of the parcel must follow.
        super.writeToParcel2(dest);
        dest.writeInt(ctlImei.value);
        dest.writeInt(ctlNumber.value);
        dest.writeInt(ctlSettings.value);
    }

    private static final String IMEI = "imei";
    private static final String NUMBER = "number";
    private static final String SETTINGS = "settings";

}
