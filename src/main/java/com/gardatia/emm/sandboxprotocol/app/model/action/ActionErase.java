/*
 * Describes an erase request for one package: a bit-flag sub-type and the package name, written
 * after the base header as an int and then a string. equals matches on both the sub-type and the
 * package name, while toString shows only the action's resource name and the flags.
 */
package com.gardatia.emm.sandboxprotocol.app.model.action;

import android.os.Parcel;

/**
 * @Description: <擦除>.<br>
 */
public class ActionErase extends ActionBase {
    public static final int sEraseTypeNone = 0;
    public static final int sEraseTypePrivateData = 1;
    public static final int sEraseTypeSdcardData = 1 << 1;
    public static final int sEraseTypeSdcardOther = 1 << 2;
    /**
     * Sums the three data bits, 1 + 2 + 4 = 7; because the bits are distinct, the sum equals their
     * bitwise OR.
     */
    public static final int sEraseTypeAll = sEraseTypePrivateData + sEraseTypeSdcardData
            + sEraseTypeSdcardOther;
    public static final int sEraseTypeUninstall = 1 << 3;
    /**
     * Adds the uninstall bit to the data bits, 7 + 8 = 15.
     */
    public static final int sEraseTypeUninstallAll = sEraseTypePrivateData + sEraseTypeSdcardData
            + sEraseTypeSdcardOther + sEraseTypeUninstall;
    /**
     * A separate bit, 16, set in neither combined value above.
     */
    public static final int sEraseTypeNotExit = 1 << 4;

    private final String pkgName;
    private int eraseSubType;

    public ActionErase(String pkg, int type) {
        super(ActionType.ERASE);
        eraseSubType = type;
        pkgName = pkg;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }

        if (!(object instanceof ActionErase)) {
            return false;
        }

        ActionErase erase = (ActionErase) object;

        // Dereferences this object's pkgName, so equals needs a non-null package name on the
        // receiver.
        return erase.eraseSubType == eraseSubType && pkgName.equals(erase.getPkgName());
    }

    public int getEraseSubType() {
        return eraseSubType;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setEraseSubType(int type) {
        eraseSubType = type;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Uses ERASE's resource string directly, so sub-type 15 prints as erase:15.
        builder.append(ActionType.ERASE._res);
        builder.append(':');
        builder.append(eraseSubType);
        return builder.toString();
    }

    @Override
    public void writeToParcel(Parcel parcel) {
        super.writeToParcel(parcel);
        parcel.writeInt(eraseSubType);
        parcel.writeString(pkgName);
    }
}
