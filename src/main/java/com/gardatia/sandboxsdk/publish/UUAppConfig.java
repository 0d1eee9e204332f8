/*
 * Holds a package name and six policy flags for one app in final fields, and is Parcelable so it
 * can cross process boundaries. writeToParcel writes the name and then each flag as a byte in a
 * fixed order. The Parcel constructor reads them back in the same order, so changing one side
 * without the other shifts every later field. equals compares the name and all six flags, and
 * toString prints one field per line.
 */
package com.gardatia.sandboxsdk.publish;

import android.os.Parcel;
import android.os.Parcelable;

public class UUAppConfig implements Parcelable {

    private final static String TAG = "UUAppConfig";
    public static final Creator<UUAppConfig> CREATOR = new Creator<UUAppConfig>() {
        @Override
        public UUAppConfig createFromParcel(Parcel in) {
            return new UUAppConfig(in);
        }

        @Override
        public UUAppConfig[] newArray(int size) {
            return new UUAppConfig[size];
        }
    };
    public final String pkgName;
    public final boolean isChatEnable;
    public final boolean isVpnEnable;
    public final boolean isEncryptEnable;
    public final boolean isScreenShotCtrl;
    public final boolean isStartAllowed;
    public final boolean isAppStolenPrivacy;

    /**
     * Package-private, so code outside this package builds instances through create.
     */
    UUAppConfig(String pkgName, boolean isChatEnable, boolean isVpnEnable, boolean isEncryptEnable, boolean isScreenShotCtrl, boolean isStartAllowed, boolean isAppStolenPrivacy) {
        this.isChatEnable = isChatEnable;
        this.isVpnEnable = isVpnEnable;
        this.isEncryptEnable = isEncryptEnable;
        this.isScreenShotCtrl = isScreenShotCtrl;
        this.isStartAllowed = isStartAllowed;
        this.isAppStolenPrivacy = isAppStolenPrivacy;
        this.pkgName = pkgName;
    }

    public static UUAppConfig create(String pkgName, boolean isChatEnable, boolean isVpnEnable, boolean isEncryptEnable, boolean isScreenShotCtrl, boolean isStartAllowed, boolean isAppStolenPrivacy) {
        return new UUAppConfig(pkgName, isChatEnable, isVpnEnable, isEncryptEnable, isScreenShotCtrl, isStartAllowed, isAppStolenPrivacy);
    }

    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so equals(null) returns false without a cast.
        if (!(o instanceof UUAppConfig)) return false;

        UUAppConfig config = (UUAppConfig) o;
        // The package name is compared with String.equals and the flags with ==.
        return pkgName.equals(config.pkgName) &&
                config.isChatEnable == isChatEnable &&
                isVpnEnable == config.isVpnEnable &&
                isEncryptEnable == config.isEncryptEnable &&
                isScreenShotCtrl == config.isScreenShotCtrl &&
                isStartAllowed == config.isStartAllowed &&
                isAppStolenPrivacy == config.isAppStolenPrivacy;
    }

    @Override
    public String toString() {
        return "pkgName:" + pkgName +
                "\nChat:" + isChatEnable +
                "\nVpn:" + isVpnEnable +
                "\nEncrpt:" + isEncryptEnable +
                "\nScreenShot:" + isScreenShotCtrl +
                "\nStart:" + isStartAllowed +
                "\nStolenPrivacy:" + isAppStolenPrivacy;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pkgName);
        // Each flag is written as 1 or 0, and the reading side treats any nonzero byte as true.
        dest.writeByte((byte) (isChatEnable ? 1 : 0));
        dest.writeByte((byte) (isVpnEnable ? 1 : 0));
        dest.writeByte((byte) (isEncryptEnable ? 1 : 0));
        dest.writeByte((byte) (isScreenShotCtrl ? 1 : 0));
        dest.writeByte((byte) (isStartAllowed ? 1 : 0));
        dest.writeByte((byte) (isAppStolenPrivacy ? 1 : 0));
    }

    /**
     * The order must match writeToParcel exactly: one string, then six bytes from chat through
     * stolen privacy.
     */
    protected UUAppConfig(Parcel in) {
        pkgName = in.readString();
        isChatEnable = in.readByte() != 0;
        isVpnEnable = in.readByte() != 0;
        isEncryptEnable = in.readByte() != 0;
        isScreenShotCtrl = in.readByte() != 0;
        isStartAllowed = in.readByte() != 0;
        isAppStolenPrivacy = in.readByte() != 0;
    }
}
