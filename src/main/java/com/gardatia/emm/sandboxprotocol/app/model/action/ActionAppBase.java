package com.gardatia.emm.sandboxprotocol.app.model.action;

import android.os.Parcel;

/**
 * An action an app in the sandbox reports to the controller; the subclasses read their fields
 * from the Parcel the engine sent.
 */
public class ActionAppBase {

    /** The kinds of app action, by the value the engine sends. */
    public enum ActionAppType {
        EActionAppNone(0),
        EActionAppLaunch(1),
        EActionAppFocus(2),
        EActionAppPrepare(3),
        EActionAppWake(4),
        EActionAppVpn(5),
        EActionAppClipboard(6),
        EActionAppRecord(7),
        EActionAppEncryptChanged(8),
        EActionAppStolenPrivacy(9),
        EActionGetInputPermFlag(10);

        public final int value;

        ActionAppType(int value) {
            this.value = value;
        }

        public static ActionAppType valueOf(int value) {
            for (ActionAppType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return EActionAppNone;
        }
    }

    private final ActionAppType appType;

    public ActionAppBase(ActionAppType type) {
        this.appType = type;
    }

    public ActionAppType appType() {
        return appType;
    }

    protected void readFromParcel(Parcel parcel) {
    }

    public void writeToParcel(Parcel parcel) {
        parcel.writeInt(appType.value);
    }

    @Override
    public String toString() {
        return String.valueOf(appType);
    }
}
