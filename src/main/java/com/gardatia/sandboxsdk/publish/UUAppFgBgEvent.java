/*
 * An immutable event that carries a package name together with foreground and polling flags. It is
 * parcelled as one string followed by two bytes, and the Parcel constructor reads them back in
 * that same order.
 */
package com.gardatia.sandboxsdk.publish;

import android.os.Parcel;
import android.os.Parcelable;

public class UUAppFgBgEvent implements Parcelable {
    public final String pkgName;
    public final boolean isForeground;
    public final boolean isPolling;

    public UUAppFgBgEvent(String pkgName, boolean isForeground, boolean isPolling) {
        this.pkgName = pkgName;
        this.isForeground = isForeground;
        this.isPolling = isPolling;
    }

    @Override
    public String toString() {
        return "{pkgName: " + pkgName + "\tfg: " + isForeground + "\tisPolling: " + isPolling + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pkgName);
        // Each flag is written as 1 or 0, and reading treats any nonzero byte as true.
        dest.writeByte((byte) (isForeground ? 1 : 0));
        dest.writeByte((byte) (isPolling ? 1 : 0));
    }

    /**
     * The field order must mirror writeToParcel, or the two flags come back swapped.
     */
    protected UUAppFgBgEvent(Parcel in) {
        pkgName = in.readString();
        isForeground = in.readByte() != 0;
        isPolling = in.readByte() != 0;
    }

    /**
     * Parcelable requires CREATOR. newArray only allocates an array, and its elements are null.
     */
    public static final Creator<UUAppFgBgEvent> CREATOR = new Creator<UUAppFgBgEvent>() {
        @Override
        public UUAppFgBgEvent createFromParcel(Parcel in) {
            return new UUAppFgBgEvent(in);
        }

        @Override
        public UUAppFgBgEvent[] newArray(int size) {
            return new UUAppFgBgEvent[size];
        }
    };
}
