/*
 * An immutable event that records which package started and how, with the start mode usually one
 * of the MODE constants 0 to 3. It is parcelled as a string followed by an int, and the Parcel
 * constructor reads them back in that order.
 */
package com.gardatia.sandboxsdk.publish;

import android.os.Parcel;
import android.os.Parcelable;

public class UUAppStartEvent implements Parcelable {

    public static final int MODE_ACTIVITY = 0;
    public static final int MODE_RECEIVER = 1;
    public static final int MODE_SERVICE = 2;
    public static final int MODE_PROVIDER = 3;
    public final String pkgName;
    public final int startMode;

    /**
     * startMode is not checked, so any int passes through unchanged.
     */
    public UUAppStartEvent(String pkgName, int startMode) {

        this.pkgName = pkgName;
        this.startMode = startMode;
    }

    @Override
    public String toString() {
        return "{pkg:" + pkgName + ", StartMode:" + startMode + "}";
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pkgName);
        dest.writeInt(startMode);
    }

    /**
     * Reads in the same order as writeToParcel: the string first, then the mode.
     */
    protected UUAppStartEvent(Parcel in) {
        pkgName = in.readString();
        startMode = in.readInt();
    }

    public static final Creator<UUAppStartEvent> CREATOR = new Creator<UUAppStartEvent>() {
        @Override
        public UUAppStartEvent createFromParcel(Parcel in) {
            return new UUAppStartEvent(in);
        }

        @Override
        public UUAppStartEvent[] newArray(int size) {
            return new UUAppStartEvent[size];
        }
    };
}
