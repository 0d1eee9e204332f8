/*
 * Network permission that keeps four controls: mobile data, wifi, the mobile switch and the wifi
 * switch. Each setter and readJson calls fixControl, so the inherited control is Forbidden
 * whenever any of the four is active and Allow otherwise. JSON holds only the keys "mobile",
 * "wifi", "m_switch" and "w_switch" as integer codes. When writing to a parcel, the static adapter
 * can override the wifi and mobile values with List.
 */
package com.gardatia.emm.sandboxprotocol.app.model.permission;

import android.os.Parcel;
import android.util.JsonReader;

import com.gardatia.emm.sandboxprotocol.app.model.base.IPermissionAdapter;
import com.gardatia.emm.sandboxprotocol.app.model.base.PermissionControl;
import com.gardatia.emm.sandboxprotocol.app.model.base.PermissionType;

import java.io.IOException;

import org.json.JSONObject;

public class PermissionNetwork extends PermissionBase {
    private PermissionControl ctlMobile; // 数据网络控制
    private PermissionControl ctlWifi; // wifi控制
    private PermissionControl ctlMobileSwitch; // mobile开关控制
    private PermissionControl ctlWifiSwitch; // wifi开关控制

    public PermissionNetwork() {
        super(PermissionType.Network);

        // All four start as Allow, so a key missing from the JSON keeps Allow on a fresh instance.
        ctlMobile = PermissionControl.Allow;
        ctlWifi = PermissionControl.Allow;
        ctlMobileSwitch = PermissionControl.Allow;
        ctlWifiSwitch = PermissionControl.Allow;
    }

    /**
     * A single active control is enough to forbid the whole permission; for example, only
     * ctlWifiSwitch active still yields Forbidden.
     */
    private void fixControl() {
        if (ctlMobile.isActive() || ctlWifi.isActive()
                || ctlMobileSwitch.isActive() || ctlWifiSwitch.isActive()) {
            setControl(PermissionControl.Forbidden);
        } else {
            setControl(PermissionControl.Allow);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (!equalsBase(PermissionNetwork.class, o)) {
            return false;
        }

        PermissionNetwork temp = (PermissionNetwork) o;
        // Compares the four enum constants by identity after the class and base check.
        return (ctlWifi == temp.ctlWifi) &&
                (ctlMobile == temp.ctlMobile) &&
                (ctlWifiSwitch == temp.ctlWifiSwitch) &&
                (ctlMobileSwitch == temp.ctlMobileSwitch) ;
    }

    public PermissionControl getControlMobile() {
        return ctlMobile;
    }

    public PermissionControl getControlMobileSwitch() {
        return ctlMobileSwitch;
    }

    public PermissionControl getControlWifi() {
        return ctlWifi;
    }

    public PermissionControl getControlWifiSwitch() {
        return ctlWifiSwitch;
    }

    @Override
    public void readJson(JsonReader jr) throws IOException {
        jr.beginObject();
        String name;
        while (jr.hasNext()) {
            name = jr.nextName();
            
             // Each recognised key replaces its control from an integer code; unknown keys are
             // skipped.
             if ("mobile".equals(name)) {
                ctlMobile = PermissionControl.valueOfJson(jr.nextInt());
            } else if ("wifi".equals(name)) {
                ctlWifi = PermissionControl.valueOfJson(jr.nextInt());
            } else if ("m_switch".equals(name)) {
                 ctlMobileSwitch = PermissionControl.valueOfJson(jr.nextInt());
            } else if ("w_switch".equals(name)) {
                 ctlWifiSwitch = PermissionControl.valueOfJson(jr.nextInt());
            } else {
                jr.skipValue();
            }
        }
        jr.endObject();

        // Recomputed once after the loop, so the key order in the JSON does not matter.
        fixControl();
    }

    public void setControlMobile(PermissionControl control) {
        // Every setter follows its assignment with fixControl to keep the base control consistent.
        ctlMobile = control;
        fixControl();
    }

    public void setControlMobileSwitch(PermissionControl control) {
        ctlMobileSwitch = control;
        fixControl();
    }

    public void setControlWifi(PermissionControl control) {
        ctlWifi = control;
        fixControl();
    }
    public void setControlWifiSwitch(PermissionControl control) {
        ctlWifiSwitch = control;
        fixControl();
    }
    @Override
    public String toString() {
        return super.toString() +
                "\tmobile:" + ctlMobile +
                "\twifi:" + ctlWifi +
                "\tm_switch:" + ctlMobileSwitch +
                "\tw_switch:" + ctlWifiSwitch;
    }

    @Override
    public JSONObject writeJson() {
        JSONObject jo = new JSONObject();
        try {
            // Only the four codes are written, with no base part, mirroring the keys readJson
            // reads.
            jo.put("mobile", ctlMobile.value);
            jo.put("wifi", ctlWifi.value);
            jo.put("m_switch", ctlMobileSwitch.value);
            jo.put("w_switch", ctlWifiSwitch.value);
        } catch (Throwable e) {
            throw new IllegalStateException();
        }

        return jo;
    }

    @Override
    public void writeToParcel(Parcel p) {
        // The base part goes first through writeToParcel2, then wifi, wifi switch, mobile and
        // mobile switch, an order that differs from the JSON order.
        super.writeToParcel2(p);
        // The static adapter is copied to a local so the null check and the call use the same
        // reference.
        IPermissionAdapter adapter = sAdapter;
        if (adapter != null) {
            PermissionControl tmp = ctlWifi;
            // When the adapter reports isNetCtrl(false), List is written in place of the stored
            // wifi control; ctlWifi itself is not changed.
            if (adapter.isNetCtrl(false)) {
                tmp = PermissionControl.List;
            }
            p.writeInt(tmp.value);
        }
        else {
            p.writeInt(ctlWifi.value);
        }

        // The switch controls are written as stored; the adapter never overrides them.
        p.writeInt(ctlWifiSwitch.value);

        // The static is read again, so the mobile value follows the adapter present at this
        // moment.
        adapter = sAdapter;
        if (adapter != null) {
            PermissionControl tmp = ctlMobile;
            // Same override as for wifi: List replaces the stored mobile value in the parcel only.
            if (adapter.isNetCtrl(false)) {
                tmp = PermissionControl.List;
            }
            p.writeInt(tmp.value);
        }
        else {
            p.writeInt(ctlMobile.value);
        }

        p.writeInt(ctlMobileSwitch.value);
    }
}
